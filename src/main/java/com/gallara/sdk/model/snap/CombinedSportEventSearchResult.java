package com.gallara.sdk.model.snap;

import java.util.List;

/**
 * This class is a reception model for combined sport event search results.
 * The structure of this class represents the payload structure from the APIs search results, don't change fields.
 *
 */
public class CombinedSportEventSearchResult {
    private String requestUuid;
    private List<SportEventSearchResultEntry> resultEntries;
    private List<AdvertisementSearchResultEntry> adEntries;

    public List<SportEventSearchResultEntry> getResults() {
        return resultEntries;
    }

    public List<AdvertisementSearchResultEntry> getAdEntries() {
        return adEntries;
    }

    public String getRequestUuid() {
        return requestUuid;
    }

    /**
     * Each call builds a new wrapper that shares this object's requestUuid and entry list without
     * copying them.
     */
    public SportEventSearchResult getSportEventSearchResult() {
        return new SportEventSearchResult(this);
    }

    /**
     * The wrapper takes adEntries, not resultEntries. It shares the same request id.
     */
    public AdvertisementSearchResult getAdvertisementSearchResult() {
        return new AdvertisementSearchResult(this);
    }
}
