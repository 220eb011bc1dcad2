/*
 * Pairs a request UUID with a list of TV search result entries, built either from a
 * CombinedTvSearchResult or from a Parcel. The parcel format is the UUID string followed by the
 * list, and the reading constructor consumes them in that same order.
 */
package com.gallara.sdk.model.snap;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TvSearchResult implements Parcelable {
    private List<TvSearchResultEntry> resultEntries;
    private String requestUuid;

    public List<TvSearchResultEntry> getResults() {
        return resultEntries;
    }
    public String getRequestUuid() {
        return requestUuid;
    }

    protected TvSearchResult(CombinedTvSearchResult result) {
        super();
        this.requestUuid = result.getRequestUuid();
        // Stores the list returned by getResults() as is, without making its own copy here.
        this.resultEntries = result.getResults();
    }

    /**
     * Leaves both fields null, so getResults() returns null until something assigns them.
     */
    public TvSearchResult() {
    }

    protected TvSearchResult(Parcel in) {
        // readList only appends into an existing list, so the list must exist first. A null list
        // written with writeList comes back as an empty list, not null.
        resultEntries = new ArrayList<>();
        requestUuid = in.readString();
        in.readList(resultEntries, TvSearchResultEntry.class.getClassLoader());
    }

    public static final Creator<TvSearchResult> CREATOR = new Creator<TvSearchResult>() {
        @Override
        public TvSearchResult createFromParcel(Parcel in) {
            return new TvSearchResult(in);
        }

        @Override
        public TvSearchResult[] newArray(int size) {
            return new TvSearchResult[size];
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
}
