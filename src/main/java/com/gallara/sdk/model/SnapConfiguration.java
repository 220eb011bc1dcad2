package com.gallara.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The purpose of this class is to provide dedicated parameters, that influence a snap request
 * to the GallaRa backend services.
 *
 */
public class SnapConfiguration implements Parcelable {
    private boolean searchForTvResults;
    private boolean searchForAdvertisements;
    private boolean searchForSportEvents;
    /**
     * Automatic snapping starts on while all search flags start off. A fresh configuration
     * therefore fails canAndShouldPerformAutosnap until TV results or sport events are enabled.
     */
    private boolean automaticSnap = true;

    public SnapConfiguration() {
    }

    /**
     * Booleans travel as ints, 1 for true and 0 for false. Any value other than 1 reads as false.
     * The read order must match writeToParcel: TV results, advertisements, sport events, automatic
     * snap.
     */
    protected SnapConfiguration(Parcel in) {
        searchForTvResults = in.readInt() == 1;
        searchForAdvertisements = in.readInt() == 1;
        searchForSportEvents = in.readInt() == 1;
        automaticSnap = in.readInt() == 1;
    }

    /**
     * Defines the creator used to generate instances of this class from {@link Parcel Parcels}.
     */
    public static final Creator<SnapConfiguration> CREATOR = new Creator<SnapConfiguration>() {
        @Override
        public SnapConfiguration createFromParcel(Parcel in) {
            return new SnapConfiguration(in);
        }

        @Override
        public SnapConfiguration[] newArray(int size) {
            return new SnapConfiguration[size];
        }
    };

    /**
     * Gets whether to include advertisements in this snap configuration.
     *
     * @return true if advertisements should be included, false otherwise
     */
    public boolean shouldSearchForAdvertisements() {
        return searchForAdvertisements;
    }

    /**
     * Gets whether to include tv results in this snap configuration.
     *
     * @return true if tv results should be included, false otherwise
     */
    public boolean shouldSearchForTvResults() {
        return searchForTvResults;
    }

    /**
     * Gets whether to include sport events in this snap configuration.
     *
     * @return true if sport events should be included, false otherwise
     */
    public boolean shouldSearchForSportEvents() {
        return searchForSportEvents;
    }

    /**
     * Gets whether automatic snaps are activated in this snap configuration.
     *
     * @return true if automatic snaps are activated, false otherwise
     */
    public boolean shouldAutomaticSnap() {
        return automaticSnap;
    }

    /**
     * Specify whether the GallaRa SDK should automatically issue a snap on an incoming image.
     *
     * @param automaticSnap a bool indicating to activate automatic snaps or not
     */
    public void setAutomaticSnap(boolean automaticSnap) {
        this.automaticSnap = automaticSnap;
    }

    /**
     * Specify whether advertisements are searched for as result of a snap request.
     *
     * @param searchForAdvertisements a bool indicating to search for advertisements or not.
     */
    public void setSearchForAdvertisements(boolean searchForAdvertisements) {
        this.searchForAdvertisements = searchForAdvertisements;
    }

    /**
     * Specify whether TV results are searched for as result of a snap request.
     *
     * @param searchForTvResults a bool indicating to search for TV Results or not.
     */
    public void setSearchForTvResults(boolean searchForTvResults) {
        this.searchForTvResults = searchForTvResults;
    }

    /**
     * Specify whether Sport Events are searched for as result of a snap request.
     *
     * @param searchForSportEvents a bool indicating to search for sport events or not.
     */
    public void setSearchForSportEvents(boolean searchForSportEvents) {
        this.searchForSportEvents = searchForSportEvents;
    }

    /**
     * Gets whether snaps can and should be submitted automatically for this snap configuration.
     *
     * @return true if snap requests should be submitted automatically, false otherwise
     */
    public boolean canAndShouldPerformAutosnap() {
        // Automatic snaps need automaticSnap and at least one of TV results or sport events.
        // Advertisements alone never enable them. For example, automaticSnap true with only
        // advertisements set returns false, while adding sport events returns true.
        if (!automaticSnap) {
            return false;
        }

        if (searchForTvResults || searchForSportEvents) {
            return true;
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each flag is written as 1 or 0 in the order the protected constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(searchForTvResults ? 1 : 0);
        dest.writeInt(searchForAdvertisements ? 1 : 0);
        dest.writeInt(searchForSportEvents ? 1 : 0);
        dest.writeInt(automaticSnap ? 1 : 0);
    }
}
