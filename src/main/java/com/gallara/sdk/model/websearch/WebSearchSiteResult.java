/*
 * A web page hit of a web search, holding its title, URL and description beside the visit URL that
 * the constructor hands on to WebSearchResult.
 */
package com.gallara.sdk.model.websearch;

public class WebSearchSiteResult extends WebSearchResult {
    private String description;
    private String title;
    private String url;

    public String getDescription() {
        return description;
    }
    public String getTitle() {
        return title;
    }
    public String getUrl() {
        return url;
    }

    public WebSearchSiteResult(String visitUrl) {
        super(visitUrl);
    }

    /**
     * Always Site, which sets it apart from the Image results.
     */
    @Override
    public WebSearchResultType getResourceType() {
        return WebSearchResultType.Site;
    }
}
