/*
 * Holds the sport event matches of one search request, that is, its request id and a list of
 * entries. An instance is built from a CombinedSportEventSearchResult, as an empty placeholder, or
 * from a Parcel.
 */
package com.gallara.sdk.model.snap;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the result of a sport event search request.
 * Don't change the field names!
 *
 */
public class SportEventSearchResult implements Parcelable {
    private String requestUuid;
    private List<SportEventSearchResultEntry> resultEntries;

    protected SportEventSearchResult(CombinedSportEventSearchResult result) {
        this.requestUuid = result.getRequestUuid();
        // Takes the combined result's list itself, not a copy.
        this.resultEntries = result.getResults();
    }

    //region Parcelable
    protected SportEventSearchResult() {
        resultEntries = new ArrayList<>();
    }

    protected SportEventSearchResult(Parcel in) {
        resultEntries = new ArrayList<>();
        requestUuid = in.readString();
        // Reads in writeToParcel's order, id then list, appending into the list just created, so
        // getResults does not return null after unparcelling. SearchResult relies on this when it
        // calls isEmpty on the list.
        in.readList(resultEntries, SportEventSearchResultEntry.class.getClassLoader());
    }

    public static final Creator<SportEventSearchResult> CREATOR = new Creator<SportEventSearchResult>() {
        @Override
        public SportEventSearchResult createFromParcel(Parcel in) {
            return new SportEventSearchResult(in);
        }

        @Override
        public SportEventSearchResult[] newArray(int size) {
            return new SportEventSearchResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestUuid);
        dest.writeList(resultEntries);
    }

    //endregion

    public List<SportEventSearchResultEntry> getResults() {
        return resultEntries;
    }

    public String getRequestUuid() {
        return requestUuid;
    }
}
