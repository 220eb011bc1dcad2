package com.gallara.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * This class represents an event from an Electronic Programme Guide (EPG)
 * a.k.a. program
 *
 */
public class EpgUnit implements Parcelable {
    private String bannerUrl;

    private String description;

    private Date endTime;

    private String[] genres;

    private long id;

    private String keywords;

    private String posterUrl;

    private Date productionDate;

    private Date startTime;

    private String title;

    private String subtitle;

    private Credits credits;

    private long tvChannelId;

    public EpgUnit() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Credits comes before subtitle and title on
     * both sides, unlike the field declarations.
     */
    protected EpgUnit(Parcel in) {
        bannerUrl = in.readString();
        description = in.readString();
        // -1 is the marker for a null date. Any other value is read back as epoch milliseconds.
        long tmpEndTime = in.readLong();
        endTime = tmpEndTime == -1 ? null : new Date(tmpEndTime);
        genres = in.createStringArray();
        id = in.readLong();
        keywords = in.readString();
        posterUrl = in.readString();
        long tmpProductionDate = in.readLong();
        productionDate = tmpProductionDate == -1 ? null : new Date(tmpProductionDate);
        long tmpStartTime = in.readLong();
        startTime = tmpStartTime != -1 ? new Date(tmpStartTime) : null;
        // readParcelable needs the Credits class loader to recreate the object. A credits value
        // written as null is read back as null.
        credits = in.readParcelable(Credits.class.getClassLoader());
        subtitle = in.readString();
        title = in.readString();
        tvChannelId = in.readLong();
    }

    /**
     * Defines the creator used to generate instances of this class from {@link Parcel Parcels}.
     */
    public static final Creator<EpgUnit> CREATOR = new Creator<EpgUnit>() {
        @Override
        public EpgUnit createFromParcel(Parcel in) {
            return new EpgUnit(in);
        }

        @Override
        public EpgUnit[] newArray(int size) {
            return new EpgUnit[size];
        }
    };

    /**
     * Gets the URL pointing to a banner thumbnail image.
     * A banner image contains on the left side an icon for the TV-channel,
     * on the top an information bar and below a thumbnail picture with its caption.
     *
     * @return the banner url if available, null otherwise
     */
    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * Gets the credits for this EPG Unit.
     *
     * @return the credits if available, null otherwise
     */
    public Credits getCredits() {
        return credits;
    }

    /**
     * Gets the description of this EPG Unit.
     *
     * @return the description if available, null otherwise
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the end time of this EPG Unit.
     *
     * @return the end time
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * Gets the genres for this EPG Unit.
     *
     * @return the genres if available, null otherwise
     */
    public String[] getGenres() {
        return genres;
    }

    /**
     * Gets the Identifier for this EPG Unit.
     *
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * Gets the keyword string for this EPG Unit.
     *
     * @return the keyword
     */
    public String getKeywords() {
        return keywords;
    }

    /**
     * Gets the URL pointing to a poster image.
     *
     * @return the url if available, null otherwise
     */
    public String getPosterUrl() {
        return posterUrl;
    }

    /**
     * Gets the production date of this EPG Unit (e.g. a move) .
     *
     * @return the production date
     */
    public Date getProductionDate() {
        return productionDate;
    }

    /**
     * Gets the start time of this EPG Unit.
     *
     * @return the start time
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * Gets the subtitle of this EPG Unit.
     *
     * @return the subtitle if available, null otherwise
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Gets the title of this EPG Unit.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the TV Channel identifier of the {@link TvChannel TvChannel}
     * returning this EPG Unit.
     *
     * @return the TV Channel identifier
     */
    public long getTvChannelId() {
        return tvChannelId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is read back field for field by the protected constructor. Change both
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerUrl);
        dest.writeString(description);
        // Each date is written as epoch milliseconds, with -1 for null, so a long is always
        // present in the parcel. For example, a null end time writes -1 and is restored as null.
        dest.writeLong(endTime != null ? endTime.getTime() : -1L);
        dest.writeStringArray(genres);
        dest.writeLong(id);
        dest.writeString(keywords);
        dest.writeString(posterUrl);
        dest.writeLong(productionDate != null ? productionDate.getTime() : -1L);
        dest.writeLong(startTime != null ? startTime.getTime() : -1L);
        // writeParcelable records the class as well as the contents, so credits may be null here.
        dest.writeParcelable(credits, flags);
        dest.writeString(subtitle);
        dest.writeString(title);
        dest.writeLong(tvChannelId);
    }
}
