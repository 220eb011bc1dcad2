/*
 * Returns the score of a tv, sport event or advertisement result entry through a public static
 * method, while the advertisement entry's own getScore is protected.
 */
package com.gallara.sdk.model.snap;

public class ResultAccessor {

    public static double getScoreForResultEntry(SearchResultEntry entry) {
        if(entry instanceof AdvertisementSearchResultEntry) {
            return ((AdvertisementSearchResultEntry)entry).getScore();
        }

        if(entry instanceof SportEventSearchResultEntry) {
            return ((SportEventSearchResultEntry)entry).getScore();
        }

        if(entry instanceof TvSearchResultEntry) {
            return ((TvSearchResultEntry)entry).getScore();
        }

        // Null or any other subtype scores 0.
        return 0;
    }
}
