/*
 * Holds one sport-event search hit (score, reference timestamp, TV channel and sport event) and
 * carries it across Android component boundaries through a Parcel. The Parcel constructor and
 * writeToParcel must stay mirror images: a double, a long, then a 1/0 presence flag in front of
 * each optional object. CREATOR is what the framework calls to rebuild instances, and the only
 * constructor shown is this parcel-based one.
 */
package com.gallara.sdk.model.snap;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallara.sdk.model.TvChannel;
import com.gallara.sdk.model.sports.SportEvent;

public class SportEventSearchResultEntry extends SearchResultEntry implements Parcelable {
    private double score;
    private long timestampRef;
    private TvChannel tvChannel;
    private SportEvent sportEvent;

    public long getTimestampRef() {
        return timestampRef;
    }

    public SportEvent getSportEvent() {
        return sportEvent;
    }

    public TvChannel getTvChannel() {
        return tvChannel;
    }

    protected SportEventSearchResultEntry(Parcel in) {
        score = in.readDouble();
        timestampRef = in.readLong();
        // The flag tells whether writeToParcel wrote a channel; reading the value only on 1 keeps
        // the read position aligned with the writer when tvChannel was null.
        boolean reading = in.readInt() == 1;
        if (reading) {
            tvChannel = (TvChannel) in.readValue(TvChannel.class.getClassLoader());
        }
        reading = in.readInt() == 1;
        if (reading) {
            sportEvent = (SportEvent) in.readValue(SportEvent.class.getClassLoader());
        }
    }

    public static final Creator<SportEventSearchResultEntry> CREATOR = new Creator<SportEventSearchResultEntry>() {
        @Override
        public SportEventSearchResultEntry createFromParcel(Parcel in) {
            return new SportEventSearchResultEntry(in);
        }

        @Override
        public SportEventSearchResultEntry[] newArray(int size) {
            return new SportEventSearchResultEntry[size];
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
        // Without this flag the reader could not tell whether a channel value follows, so the flag
        // and the value must be written or skipped together.
        dest.writeInt(tvChannel != null ? 1 : 0);
        if (tvChannel != null) {
            dest.writeValue(tvChannel);
        }
        dest.writeInt(sportEvent != null ? 1 : 0);
        if (sportEvent != null) {
            dest.writeValue(sportEvent);
        }
    }

    /**
     * Protected, so the score is visible only in this package and subclasses, unlike the public
     * timestamp, channel and event getters.
     */
    protected double getScore() {
        return score;
    }
}
