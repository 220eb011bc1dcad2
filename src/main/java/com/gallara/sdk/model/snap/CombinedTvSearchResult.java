package com.gallara.sdk.model.snap;

import java.util.List;

/**
 * This class is a reception model for combined tv search results.
 * The structure of this class represents the payload structure from the APIs search results, don't change fields.
 *
 */
public class CombinedTvSearchResult {

    private String requestUuid;
    private List<TvSearchResultEntry> resultEntries;
    private List<AdvertisementSearchResultEntry> adEntries;

    public List<TvSearchResultEntry> getResults() {
        return resultEntries;
    }

    public List<AdvertisementSearchResultEntry> getAdEntries() {
        return adEntries;
    }

    public String getRequestUuid() {
        return requestUuid;
    }

    /**
     * Each call builds a new wrapper that shares this object's requestUuid and entry list.
     */
    public TvSearchResult getTvSearchResult() {
        return new TvSearchResult(this);
    }

    /**
     * The advertisement wrapper is built from adEntries and shares the same request id.
     */
    public AdvertisementSearchResult getAdvertisementSearchResult() {
        return new AdvertisementSearchResult(this);
    }
}
