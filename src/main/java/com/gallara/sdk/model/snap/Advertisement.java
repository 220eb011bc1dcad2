/*
 * Carries one advertisement's id, title, description, landing page address and duration in
 * seconds. It passes through Android Parcels by writing and reading those five values in one fixed
 * order, which both sides must keep in step.
 */
package com.gallara.sdk.model.snap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents an advertisement
 *
 */
public class Advertisement implements Parcelable {

    private long id;
    private String advertisementTitle;
    private String advertisementDescription;
    private String landingPageURL;
    private int duration;

    /**
     * The id arrives boxed and is unboxed into a primitive, so a null advertisementId throws
     * NullPointerException here.
     */
    public Advertisement(Long advertisementId, String advertisementTitle, String advertisementDescription, String uri, int duration) {

        id = advertisementId;
        this.advertisementTitle = advertisementTitle;
        this.advertisementDescription = advertisementDescription;
        this.landingPageURL = uri;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getAdvertisementTitle() {
        return advertisementTitle;
    }

    /**
     * Gets a description of the advertisement.
     *
     * @return the advertisement description, if available, null otherwise
     */
    public String getAdvertisementDescription() {
        return advertisementDescription;
    }

    public String getLandingPageURL() {
        return landingPageURL;
    }

    /**
     * Gets the duration of an advertisement in seconds.
     *
     * @return duration in seconds
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: the long id, three strings, then
     * the int duration.
     */
    protected Advertisement(Parcel in) {
        id = in.readLong();
        advertisementTitle = in.readString();
        advertisementDescription = in.readString();
        landingPageURL = in.readString();
        duration = in.readInt();
    }

    public static final Creator<Advertisement> CREATOR = new Creator<Advertisement>() {
        @Override
        public Advertisement createFromParcel(Parcel in) {
            return new Advertisement(in);
        }

        @Override
        public Advertisement[] newArray(int size) {
            return new Advertisement[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // Null strings are written as empty strings, so a title, description or landing page that
        // was null comes back from a Parcel as an empty string.
        dest.writeString(advertisementTitle != null ? advertisementTitle : "");
        dest.writeString(advertisementDescription != null ? advertisementDescription : "");
        dest.writeString(landingPageURL != null ? landingPageURL : "");
        dest.writeInt(duration);
    }
}
