/*
 * Non-advertisement part of a SnapFeedback: a score, a reference timestamp and a TV channel code.
 * They are set only in the constructor and exposed through getters.
 */
package com.gallara.sdk.client.internal;

public class SnapFeedbackOther {

    private double score;

    private long timestampRef;

    private String tvChannelCode;

    public SnapFeedbackOther(double score, long timestampRef, String tvChannelCode) {
        this.score = score;
        this.timestampRef = timestampRef;
        this.tvChannelCode = tvChannelCode;
    }

    public double getScore() {
        return score;
    }

    public long getTimestampRef() {
        return timestampRef;
    }

    public String getTvChannelCode() {
        return tvChannelCode;
    }
}
