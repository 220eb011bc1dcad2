/*
 * Base for web search hits, carrying the request UUID, the hit's own UUID and a visit URL. Each
 * subclass reports its kind through getResourceType.
 */
package com.gallara.sdk.model.websearch;

public abstract class WebSearchResult {
    private String requestUuid;
    private String uuid;
    private String visitUrl;

    public String getRequestUuid() {
        return requestUuid;
    }
    public String getUuid() {
        return uuid;
    }
    public String getVisitUrl() {
        return visitUrl;
    }

    /**
     * Package-private, so only code in this package can replace the visit URL after construction.
     */
    void setVisitUrl(String visitUrl) {
        this.visitUrl = visitUrl;
    }

    public abstract WebSearchResultType getResourceType();

    public WebSearchResult(String visitUrl) {
        super();
        this.visitUrl = visitUrl;
    }
}
