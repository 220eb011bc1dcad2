/*
 * Holds one TV search hit: a score, a reference timestamp, the channel and the EPG unit. These are
 * parcelled in a fixed order (double, long, channel, EPG unit). Unlike the sport entry, the
 * optional objects go straight through writeValue, which records null itself, so no separate
 * presence flag is written.
 */
package com.gallara.sdk.model.snap;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallara.sdk.model.EpgUnit;
import com.gallara.sdk.model.TvChannel;

public class TvSearchResultEntry extends SearchResultEntry implements Parcelable {
    private double score;
    private long timestampRef;
    private TvChannel tvChannel;
    private EpgUnit epgUnit;

    public long getTimestampRef() {
        return timestampRef;
    }
    public TvChannel getTvChannel() {
        return tvChannel;
    }

    /**
     * Leaves score and timestampRef at 0 and both objects null.
     */
    public TvSearchResultEntry() {
    }

    protected TvSearchResultEntry(Parcel in) {
        score = in.readDouble();
        timestampRef = in.readLong();
        // readValue hands back null when writeValue was given null, and the cast accepts null.
        tvChannel = (TvChannel) in.readValue(TvChannel.class.getClassLoader());
        epgUnit = (EpgUnit) in.readValue(EpgUnit.class.getClassLoader());
    }

    public static final Creator<TvSearchResultEntry> CREATOR = new Creator<TvSearchResultEntry>() {
        @Override
        public TvSearchResultEntry createFromParcel(Parcel in) {
            return new TvSearchResultEntry(in);
        }

        @Override
        public TvSearchResultEntry[] newArray(int size) {
            return new TvSearchResultEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(score);
        dest.writeLong(timestampRef);
        dest.writeValue(tvChannel);
        dest.writeValue(epgUnit);
    }

    protected double getScore() {
        return score;
    }

    public EpgUnit getEpgUnit() {
        return epgUnit;
    }
}
