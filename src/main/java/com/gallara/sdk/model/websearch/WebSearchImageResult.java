/*
 * An image hit of a web search: the full image's URL, width and height, a thumbnail's URL, width
 * and height, and a title, beside the visit URL that the constructor hands on to WebSearchResult.
 * This class gives the fields getters but no setters.
 */
package com.gallara.sdk.model.websearch;

public class WebSearchImageResult extends WebSearchResult {
    private int height;
    private int thumbnailHeight;
    private String thumbnailUrl;
    private int thumbnailWidth;
    private String title;
    private String url;
    private int width;

    public int getHeight() {
        return height;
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
    public String getUrl() {
        return url;
    }
    public int getWidth() {
        return width;
    }

    public WebSearchImageResult(String visitUrl) {
        super(visitUrl);
    }

    /**
     * Always Image, so a caller holding a plain WebSearchResult can tell this kind from a Site
     * result without a type check.
     */
    @Override
    public WebSearchResultType getResourceType() {
        return WebSearchResultType.Image;
    }
}
