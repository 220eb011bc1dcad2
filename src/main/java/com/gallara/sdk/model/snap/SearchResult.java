/*
 * Bundles the tv, advertisement and sport event results of a snap, and any of these parts may be
 * null, then carries them through a Parcel. writeToParcel never writes null: a missing part is
 * replaced by an empty placeholder built with its no-argument constructor. The parcel constructor
 * then turns any part whose entry list is empty back into null. The three parts must be written
 * and read in the same order: tv, advertisement, sport event.
 */
package com.gallara.sdk.model.snap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is a reception model for search results.
 * The structure of this class represents the payload structure from the APIs search results.
 * With exception to the creator field, no field names must be changed.
 *
 */
public class SearchResult implements Parcelable {
    private TvSearchResult tvSearchResult;
    private AdvertisementSearchResult advertisementSearchResult;
    private SportEventSearchResult sportEventSearchResult;

    public TvSearchResult getTvSearchResult() {
        return tvSearchResult;
    }

    public AdvertisementSearchResult getAdvertisementSearchResult() {
        return advertisementSearchResult;
    }

    public SportEventSearchResult getSportEventSearchResult() {
        return sportEventSearchResult;
    }

    public SearchResult(TvSearchResult tvResults, AdvertisementSearchResult adResults, SportEventSearchResult seResults) {
        tvSearchResult = tvResults;
        advertisementSearchResult = adResults;
        sportEventSearchResult = seResults;
    }
    //region Parcelable

    protected SearchResult(Parcel in) {
        tvSearchResult = (TvSearchResult) in.readValue(TvSearchResult.class.getClassLoader());
        // Because of the placeholders, readValue yields an object here. For example, a
        // SearchResult with two tv entries, no ad part and a sport part with zero entries comes
        // back with its tv part and null for both others.
        if(tvSearchResult.getResults().isEmpty()) {
            tvSearchResult = null;
        }

        advertisementSearchResult = (AdvertisementSearchResult) in.readValue(AdvertisementSearchResult.class.getClassLoader());
        if(advertisementSearchResult.getResults().isEmpty()) {
            advertisementSearchResult = null;
        }

        sportEventSearchResult = (SportEventSearchResult) in.readValue(SportEventSearchResult.class.getClassLoader());
        if(sportEventSearchResult.getResults().isEmpty()) {
            sportEventSearchResult = null;
        }
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (tvSearchResult != null) {
            dest.writeValue(tvSearchResult);
        } else {
            // Writing a placeholder instead of null lets the reader call getResults without a null
            // check.
            dest.writeValue(new TvSearchResult());
        }

        if(advertisementSearchResult != null) {
            dest.writeValue(advertisementSearchResult);
        } else {
            dest.writeValue(new AdvertisementSearchResult());
        }

        if(sportEventSearchResult != null) {
            dest.writeValue(sportEventSearchResult);
        } else {
            dest.writeValue(new SportEventSearchResult());
        }
    }
    //endregion
}
