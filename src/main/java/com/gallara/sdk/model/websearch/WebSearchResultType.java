/*
 * The kinds of result a WebSearchResult subclass can report.
 */
package com.gallara.sdk.model.websearch;

public enum WebSearchResultType {
    Site,
    Image,
    Video,
}
