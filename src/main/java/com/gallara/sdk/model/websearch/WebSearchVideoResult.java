/*
 * A video web-search hit with description, duration, thumbnail size and URL, title and URL,
 * reported as type Video. In the code shown only visitUrl is set, through the constructor, so the
 * other fields keep their defaults (null or 0).
 */
package com.gallara.sdk.model.websearch;

public class WebSearchVideoResult extends WebSearchResult {
    private String description;
    private int duration;
    private int thumbnailHeight;
    private String thumbnailUrl;
    private int thumbnailWidth;
    private String title;
    private String url;

    public String getDescription() {
        return description;
    }
    public int getDuration() {
        return duration;
    }
    public int getThumbnailHeight() {
        return thumbnailHeight;
    }
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
    public int getThumbnailWidth() {
        return thumbnailWidth;
    }
    public String getTitle() {
        return title;
    }
    /**
     * A field separate from the inherited visitUrl, which getVisitUrl returns.
     */
    public String getUrl() {
        return url;
    }

    public WebSearchVideoResult(String visitUrl) {
        super(visitUrl);
    }

    /**
     * Fixed to Video for every instance of this class.
     */
    @Override
    public WebSearchResultType getResourceType() {
        return WebSearchResultType.Video;
    }
}
