/*
 * The three kinds of search-result row a configurator can build.
 */
package com.gallara.sdk.ui;

public enum SnapResultsItemViewType {
    Tv, SportEvent, Advertisement
}
