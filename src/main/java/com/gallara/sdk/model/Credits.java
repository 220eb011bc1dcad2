/*
 * Holds a programme's credits as one Person array per role, ten roles in all, and moves them
 * across Android Parcels. The parcel constructor must read the roles in exactly the order
 * writeToParcel writes them (actor, writer, director, adapter, producer, composer, editor,
 * presenter, commentator, guest), since a Parcel carries no field names. getAll gathers the same
 * arrays in a different, alphabetical order, and isEmpty builds on getAll to test whether any role
 * has at least one person.
 */
package com.gallara.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class stores all available and persons associated with a {@link EpgUnit EpgUnit}.
 *
 */
public class Credits implements Parcelable {
    private Person[] actor;

    private Person[] writer;

    private Person[] director;

    private Person[] adapter;

    private Person[] producer;

    private Person[] composer;

    private Person[] editor;

    private Person[] presenter;

    private Person[] commentator;

    private Person[] guest;

    public Credits() {
    }

    /**
     * Each createTypedArray call consumes the array written by the matching writeTypedArray. A
     * role written as null comes back as null, so null and empty arrays stay distinct.
     */
    protected Credits(Parcel in) {
        actor = in.createTypedArray(Person.CREATOR);
        writer = in.createTypedArray(Person.CREATOR);
        director = in.createTypedArray(Person.CREATOR);
        adapter = in.createTypedArray(Person.CREATOR);
        producer = in.createTypedArray(Person.CREATOR);
        composer = in.createTypedArray(Person.CREATOR);
        editor = in.createTypedArray(Person.CREATOR);
        presenter = in.createTypedArray(Person.CREATOR);
        commentator = in.createTypedArray(Person.CREATOR);
        guest = in.createTypedArray(Person.CREATOR);
    }

    /**
     * Defines the creator used to generate instances of this class from {@link Parcel Parcels}.
     */
    public static final Creator<Credits> CREATOR = new Creator<Credits>() {
        @Override
        public Credits createFromParcel(Parcel in) {
            return new Credits(in);
        }

        @Override
        public Credits[] newArray(int size) {
            return new Credits[size];
        }
    };

    public Person[] getActor() {
        return actor;
    }

    public Person[] getAdapter() {
        return adapter;
    }

    /**
     * Gets a combined array of all roles.
     *
     * @return {@link Person Person} array multi dimensional, 1st dimension represents the role,
     * the 2nd dimension persons.
     */
    public Person[][] getAll() {
        // Index 0 is actor, 1 adapter, and so on through 9 writer. The outer array is new on each
        // call, but its rows are the fields themselves, and any row may be null.
        return new Person[][]{actor, adapter, commentator, composer, director, editor, guest, presenter, producer, writer};
    }

    public Person[] getCommentator() {
        return commentator;
    }

    public Person[] getComposer() {
        return composer;
    }

    public Person[] getDirector() {
        return director;
    }

    public Person[] getEditor() {
        return editor;
    }

    public Person[] getGuest() {
        return guest;
    }

    public Person[] getPresenter() {
        return presenter;
    }

    public Person[] getProducer() {
        return producer;
    }

    public Person[] getWriter() {
        return writer;
    }

    public boolean isEmpty() {
        Person[][] all = this.getAll();
        for (int i = 0; i < all.length; i++) {
            // Null rows and zero-length rows both count as empty. For example, a Credits with only
            // one guest returns false once the loop reaches index 6.
            if (all[i] != null && all[i].length > 0) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(actor, flags);
        dest.writeTypedArray(writer, flags);
        dest.writeTypedArray(director, flags);
        dest.writeTypedArray(adapter, flags);
        dest.writeTypedArray(producer, flags);
        dest.writeTypedArray(composer, flags);
        dest.writeTypedArray(editor, flags);
        dest.writeTypedArray(presenter, flags);
        dest.writeTypedArray(commentator, flags);
        dest.writeTypedArray(guest, flags);
    }
}
