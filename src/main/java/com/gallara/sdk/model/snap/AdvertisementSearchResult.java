/*
 * Holds the advertisement matches of one search request: the request's id plus a list of entries.
 * Instances come from reflective population, from a CombinedTvSearchResult or
 * CombinedSportEventSearchResult that splits off its ad entries, or from a Parcel. The no-argument
 * form gives an empty list, which SearchResult writes in place of a missing part.
 */
package com.gallara.sdk.model.snap;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A model class for advertisement search results.
 * As a representation of the payload structure from the search results, this class must only be instantiated via reflection.
 * Do not change the field names!
 *
 */
public class AdvertisementSearchResult implements Parcelable {

    private String requestUuid;
    private List<AdvertisementSearchResultEntry> resultEntries;

    public List<AdvertisementSearchResultEntry> getResults() {
        return resultEntries;
    }

    public String getRequestUuid() {
        return requestUuid;
    }

    //region Parcelable
    protected AdvertisementSearchResult() {
        resultEntries = new ArrayList<>();
    }

    protected AdvertisementSearchResult(Parcel in) {
        resultEntries = new ArrayList<>();
        requestUuid = in.readString();
        // requestUuid is read before the list, matching writeToParcel. Entries are appended to the
        // list created just above, so the list is not null after unparcelling.
        in.readList(resultEntries, AdvertisementSearchResultEntry.class.getClassLoader());
    }

    public static final Creator<AdvertisementSearchResult> CREATOR = new Creator<AdvertisementSearchResult>() {
        @Override
        public AdvertisementSearchResult createFromParcel(Parcel in) {
            return new AdvertisementSearchResult(in);
        }

        @Override
        public AdvertisementSearchResult[] newArray(int size) {
            return new AdvertisementSearchResult[size];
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

    protected AdvertisementSearchResult(CombinedTvSearchResult result) {
        this.requestUuid = result.getRequestUuid();
        // Shares the combined result's list rather than copying it, so changes to one are seen
        // through the other.
        this.resultEntries = result.getAdEntries();
    }

    protected AdvertisementSearchResult(CombinedSportEventSearchResult result) {
        this.requestUuid = result.getRequestUuid();
        this.resultEntries = result.getAdEntries();
    }
}
