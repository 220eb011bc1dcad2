package com.gallara.sdk.model.snap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for advertisement search results.
 * As a representation of the payload structure from the search results, this class must only be instantiated via reflection.
 * Do not change the field names!
 *
 */
public class AdvertisementSearchResultEntry extends SearchResultEntry implements Parcelable {
    private double score;
    private long offset;
    private Advertisement advertisement;

    //region Parcelable
    protected AdvertisementSearchResultEntry(Parcel in) {
        // Reads score, offset and advertisement in the order writeToParcel writes them.
        score = in.readDouble();
        offset = in.readLong();
        // readValue needs the Advertisement class loader. An advertisement written as null by
        // writeValue is read back as null.
        advertisement = (Advertisement) in.readValue(Advertisement.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(score);
        dest.writeLong(offset);
        dest.writeValue(advertisement);
    }

    public static final Creator<AdvertisementSearchResultEntry> CREATOR = new Creator<AdvertisementSearchResultEntry>() {
        @Override
        public AdvertisementSearchResultEntry createFromParcel(Parcel in) {
            return new AdvertisementSearchResultEntry(in);
        }

        @Override
        public AdvertisementSearchResultEntry[] newArray(int size) {
            return new AdvertisementSearchResultEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    //endregion

    protected double getScore() {
        return score;
    }

    public long getOffset() {
        return offset;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }
}
