/*
 * Holds a competitor's name and parcels it as a single string, which is the whole wire format for
 * the reader and writer.
 */
package com.gallara.sdk.model.sports;

import android.os.Parcel;
import android.os.Parcelable;

public class SportEventCompetitor implements Parcelable {
    private String name;

    public String getName() {
        return name;
    }

    /**
     * The only constructor is protected and reads from a Parcel, so code outside the package and
     * subclasses obtains instances through CREATOR.
     */
    protected SportEventCompetitor(Parcel in) {
        name = in.readString();
    }

    public static final Creator<SportEventCompetitor> CREATOR = new Creator<SportEventCompetitor>() {
        @Override
        public SportEventCompetitor createFromParcel(Parcel in) {
            return new SportEventCompetitor(in);
        }

        @Override
        public SportEventCompetitor[] newArray(int size) {
            return new SportEventCompetitor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
