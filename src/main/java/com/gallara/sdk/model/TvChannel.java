package com.gallara.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallara.sdk.model.sports.SportEvent;

/**
 * This class is a representation of a TV channel object.
 *
 */
public class TvChannel implements Parcelable {
    private String code;

    private String homepage;

    private long id;

    private String logo;

    private String poster;

    private String name;

    private String liveImageURL;

    private boolean liveImageSecured;

    private EpgUnit epgUnit;

    private SportEvent sportEvent;

    public TvChannel() {
    }

    /**
     * The read order mirrors writeToParcel. The two optional objects at the end are each preceded
     * by a presence flag.
     */
    protected TvChannel(Parcel in) {
        code = in.readString();
        homepage = in.readString();
        id = in.readLong();
        logo = in.readString();
        poster = in.readString();
        name = in.readString();
        liveImageURL = in.readString();
        liveImageSecured = in.readInt() == 1;
        // The object follows only when the flag is 1. Otherwise nothing is read and the field
        // stays null, so the flag and the value must stay paired on both sides.
        if (in.readInt() == 1) {
            // readValue needs the EpgUnit class loader. The cast holds because writeToParcel
            // writes an EpgUnit behind a flag of 1.
            epgUnit = (EpgUnit) in.readValue(EpgUnit.class.getClassLoader());
        }

        if (in.readInt() == 1) {
            sportEvent = (SportEvent) in.readValue(SportEvent.class.getClassLoader());
        }
    }

    /**
     * Defines the creator used to generate instances of this class from {@link Parcel Parcels}.
     */
    public static final Creator<TvChannel> CREATOR = new Creator<TvChannel>() {
        @Override
        public TvChannel createFromParcel(Parcel in) {
            return new TvChannel(in);
        }

        @Override
        public TvChannel[] newArray(int size) {
            return new TvChannel[size];
        }
    };

    /**
     * Gets the code of this TV channel.
     *
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * Gets the homepage URL of this TV channel.
     *
     * @return the homepage URL, if available, null otherwise
     */
    public String getHomepage() {
        return homepage;
    }

    /**
     * Gets the internal identifier of this TV channel.
     *
     * @return the identifier
     */
    public long getId() {
        return id;
    }

    /**
     * Gets the URL pointing to a small visual logo of this TV channel.
     *
     * @return the logo url, if available, null otherwise
     */
    public String getLogo() {
        return logo;
    }

    /**
     * Gets the tag poster URL of this TV channel.
     * The poster depicts the channel's logo and tag line.
     *
     * @return the poster url, if available, null otherwise
     */
    public String getPoster() {
        return poster;
    }

    /**
     * Gets the name of this TV channel.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * This is the only setter in this class. Every other field is set only through the parcel
     * constructor.
     */
    public void setLogo(String logoUrl) {
        this.logo = logoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the protected constructor, including the int used for
     * liveImageSecured.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(homepage);
        dest.writeLong(id);
        dest.writeString(logo);
        dest.writeString(poster);
        dest.writeString(name);
        dest.writeString(liveImageURL);
        dest.writeInt(liveImageSecured ? 1 : 0);
        // The flag is written even when the value is null, so the reader always knows whether a
        // value follows.
        dest.writeInt(epgUnit != null ? 1 : 0);
        if (epgUnit != null) {
            dest.writeValue(epgUnit);
        }

        // The sport event uses the same flag-then-value pairing as the EPG unit.
        dest.writeInt(sportEvent != null ? 1 : 0);
        if (sportEvent != null) {
            dest.writeValue(sportEvent);
        }
    }

    /**
     * Gets the actual EPG Unit for this TV channel.
     *
     * @return the epg unit of currently playing event, if available, null otherwise
     */
    public EpgUnit getEpgUnit() {
        return epgUnit;
    }

    public SportEvent getSportEvent() {
        return sportEvent;
    }

    /**
     * The URL pointing to a current screenshot of this TV-channel playout.
     *
     * @return the live image URL, if available, null otherwise
     */
    public String getLiveImageURL() {
        return liveImageURL;
    }

    /**
     * Determines whether the {@link TvChannel#getLiveImageURL() getLiveImageURL} method delivers a URL to
     * secured screen capture. In that case the URL can only be used for visualisation within an iFrame.
     *
     * @return true, if screen capture is secured, false otherwise.
     */
    public boolean isLiveImageSecured() {
        return liveImageSecured;
    }
}
