/*
 * JSON request body for storeSnapFeedback, carrying a request UUID, an advertisement entry, an
 * other-result entry and a quadrangle string. All four are set once by the constructor, and the
 * class has no getters or setters.
 */
package com.gallara.sdk.client.internal;

public class SnapFeedback {

    private String requestUuid;

    private SnapFeedbackAdvertising selectedAdEntry;

    private SnapFeedbackOther selectedResultEntry;

    private String foundQuadrangle;

    public SnapFeedback(String requestUuid, SnapFeedbackAdvertising selectedAdEntry, SnapFeedbackOther selectedResultEntry, String foundQuadrangle) {
        this.requestUuid = requestUuid;
        this.selectedAdEntry = selectedAdEntry;
        this.selectedResultEntry = selectedResultEntry;
        this.foundQuadrangle = foundQuadrangle;
    }

}
