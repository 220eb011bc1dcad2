/*
 * Lifts "_embedded"."sportEventList" to a top-level key of the same name in a SportEventsResponse
 * tree. Only afterRead is overridden.
 */
package com.gallara.sdk.client.internal;

import com.google.gson.JsonElement;
import com.gallara.sdk.client.internal.sportevent.SportEventsResponse;

public class SportEventsResponseTypeAdapter extends HalCustomizedTypeAdapterFactory<SportEventsResponse> {
    public SportEventsResponseTypeAdapter() {
        super(SportEventsResponse.class);
    }

    @Override
    protected void afterRead(JsonElement o) {
        // If either level is absent, no top-level key is added.
        liftEmbeddedArray(o, "sportEventList", "sportEventList");
    }
}
