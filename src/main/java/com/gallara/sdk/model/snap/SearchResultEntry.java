package com.gallara.sdk.model.snap;

import android.os.Parcelable;

/**
 * This class is a wrapping class for {@link TvSearchResultEntry TvSearchResultEntry},
 * {@link AdvertisementSearchResultEntry AdvertisementSearchResultEntry} and
 * {@link SportEventSearchResultEntry SportEventSearchResultEntry} entities.
 * It allows organizing search results.
 *
 */
public abstract class SearchResultEntry implements Parcelable {

}
