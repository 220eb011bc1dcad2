/*
 * Advertisement part of a SnapFeedback: a score, a time offset and an advertisement id. They are
 * set only in the constructor and read through getters, since there are no setters.
 */
package com.gallara.sdk.client.internal;

public class SnapFeedbackAdvertising {

    private double score;

    private long timeOffset;

    private String advertisementId;

    public SnapFeedbackAdvertising(double score, long timeOffset, String advertisementId) {
        this.score = score;
        this.timeOffset = timeOffset;
        this.advertisementId = advertisementId;
    }

    public double getScore() {
        return score;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public String getAdvertisementId() {
        return advertisementId;
    }
}
