/*
 * Describes one sports fixture: its ids, linked channel id, start and end times, sport, tournament
 * and category, data-provider references, an optional embedded TvChannel and an optional
 * competitor list. Fields have no setters, so in the code shown values arrive only through the
 * Parcel constructor. The parcel encoding uses sentinels. Dates travel as epoch milliseconds with
 * -1 for null, the five descriptive strings use "" for null, and the channel and competitors are
 * each preceded by a 1/0 flag. Reader and writer must list the fields in the same order, or every
 * later field is misread.
 */
package com.gallara.sdk.model.sports;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallara.sdk.model.TvChannel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportEvent implements Parcelable {
    private long id;
    private String externalId;
    /**
     * Kept apart from tvChannel and parcelled on its own, so the id is present even when no
     * channel object is attached.
     */
    private long tvChannelId;
    private Date startTime;
    private Date endTime;
    private String sport;
    private String tournament;
    private String category;
    private String sportDataProviderCode;
    private String sportDataProviderMatchId;
    private TvChannel tvChannel;
    private List<SportEventCompetitor> competitors;

    public long getId() {
        return id;
    }
    public String getExternalId() {
        return externalId;
    }
    public Date getStartTime() {
        return startTime;
    }
    public Date getEndTime() {
        return endTime;
    }
    public long getTvChannelId() {
        return tvChannelId;
    }
    public String getCategory() {
        return category;
    }
    public String getSport() {
        return sport;
    }
    public String getTournament() {
        return tournament;
    }
    public List<SportEventCompetitor> getCompetitors() {
        return competitors;
    }
    public TvChannel getTvChannel() {
        return tvChannel;
    }
    public String getSportDataProviderCode() {
        return sportDataProviderCode;
    }
    public String getSportDataProviderMatchId() {
        return sportDataProviderMatchId;
    }

    protected SportEvent(Parcel in) {
        id = in.readLong();
        // Written with plain writeString, which can carry null, so unlike the later strings it
        // gets no "" mapping.
        externalId = in.readString();
        tvChannelId = in.readLong();
        long startTimeMs = in.readLong();
        // -1 means absent. For example, a start of 1000 ms is written as 1000 and read back as new
        // Date(1000), while a Date whose time is exactly -1 ms also comes back as null.
        startTime = startTimeMs == -1 ? null : new Date(startTimeMs);
        long endTimeMs = in.readLong();
        endTime = endTimeMs == -1 ? null : new Date(endTimeMs);
        sport = in.readString();
        // Because writeToParcel turns null into "", both null and an empty string read back as
        // null.
        if ("".equals(sport)) sport = null;
        tournament = in.readString();
        if ("".equals(tournament)) tournament = null;
        category = in.readString();
        if ("".equals(category)) category = null;
        sportDataProviderCode = in.readString();
        if ("".equals(sportDataProviderCode)) sportDataProviderCode = null;
        sportDataProviderMatchId = in.readString();
        if ("".equals(sportDataProviderMatchId)) sportDataProviderMatchId = null;
        // The channel value follows only when the writer put 1 here.
        boolean reading = in.readInt() == 1;
        if (reading) {
            tvChannel = (TvChannel) in.readValue(TvChannel.class.getClassLoader());
        }
        reading = in.readInt() == 1;
        if (reading) {
            // Allocated only when the flag is 1, so an absent list stays null instead of becoming
            // an empty list.
            competitors = new ArrayList<>();
            in.readList(competitors, SportEventCompetitor.class.getClassLoader());
        }
    }

    public static final Creator<SportEvent> CREATOR = new Creator<SportEvent>() {
        @Override
        public SportEvent createFromParcel(Parcel in) {
            return new SportEvent(in);
        }

        @Override
        public SportEvent[] newArray(int size) {
            return new SportEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(externalId);
        dest.writeLong(tvChannelId);
        // Writer side of the -1 date sentinel decoded in the Parcel constructor.
        dest.writeLong(startTime == null ? -1 : startTime.getTime());
        dest.writeLong(endTime == null ? -1 : endTime.getTime());
        // Null is written as "", which the reading constructor maps back to null.
        dest.writeString(sport != null ? sport : "");
        dest.writeString(tournament != null ? tournament : "");
        dest.writeString(category != null ? category : "");
        dest.writeString(sportDataProviderCode != null ? sportDataProviderCode : "");
        dest.writeString(sportDataProviderMatchId != null ? sportDataProviderMatchId : "");
        dest.writeInt(tvChannel != null ? 1 : 0);
        if (tvChannel != null) {
            dest.writeValue(tvChannel);
        }
        // The 1/0 flag keeps a null list distinct from an empty one, since the reader allocates
        // only on 1.
        dest.writeInt(competitors != null ? 1 : 0);
        if (competitors != null) {
            dest.writeList(competitors);
        }
    }
}
