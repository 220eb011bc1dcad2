package com.gallara.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person named in the {@link Credits Credits} of an EPG unit: a name, and for actors the role
 * they play.
 */
public class Person implements Parcelable {
    private String name;

    private String role;

    public Person() {
    }

    /**
     * Reads in the order writeToParcel writes: name, then role.
     */
    protected Person(Parcel in) {
        name = in.readString();
        role = in.readString();
    }

    /**
     * Defines the creator used to generate instances of this class from {@link Parcel Parcels}.
     */
    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    public String getName() {
        return name;
    }

    /**
     * Gets the role an actor plays.
     *
     * @return the role if available, null otherwise
     */
    public String getRole() {
        return role;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(role);
    }
}
