/*
 * Lets callers outside the package reach the package-private feedback and frame upload methods of
 * GallaraKit without holding the instance.
 */
package com.gallara.sdk;

import com.gallara.sdk.matching.PhotoFrame;
import com.gallara.sdk.model.snap.SearchResultEntry;

/**
 * Static entry points that forward to the singleton. Each throws IllegalStateException if
 * GallaraKit.init has not run.
 */
public class GallaraKitFeedbackService {
    public static void uploadFeedbackForCancelledSnap(String requestUuid) {
        GallaraKit.getInstance().uploadFeedbackForCancelledSnap(requestUuid);
    }

    /**
     * The concrete type of resultEntry decides which match details are sent.
     */
    public static void uploadFeedbackForSelectedResultEntry(String requestUuid, SearchResultEntry resultEntry, String sdk) {
        GallaraKit.getInstance().uploadFeedbackForSelectedResultEntry(requestUuid, resultEntry, sdk);
    }

    public static void uploadFrameFromTvSearch(String requestUuid, PhotoFrame frame) {
        GallaraKit.getInstance().uploadFrameFromTvSearch(requestUuid, frame);
    }

    public static void uploadFrameFromAdSearch(String requestUuid, PhotoFrame frame) {
        GallaraKit.getInstance().uploadFrameFromAdSearch(requestUuid, frame);
    }
}
