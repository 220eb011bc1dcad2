/*
 * A generic page of web search results: page metadata plus the entries, all of one WebSearchResult
 * subtype T.
 */
package com.gallara.sdk.model.websearch;

import java.util.List;

public class WebSearchResponse<T extends WebSearchResult> {
    private PageMetadata page;
    private List<T> webSearchResultList;

    public PageMetadata getPage() {
        return page;
    }

    public List<T> getWebSearchEntries() { return webSearchResultList; }
}
