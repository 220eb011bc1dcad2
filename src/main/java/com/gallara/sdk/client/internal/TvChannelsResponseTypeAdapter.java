/*
 * Lifts "_embedded"."tvChannelList" to a top-level key of the same name in a TvChannelsResponse
 * tree. Only afterRead is overridden.
 */
package com.gallara.sdk.client.internal;

import com.google.gson.JsonElement;
import com.gallara.sdk.client.internal.tvchannel.TvChannelsResponse;

public class TvChannelsResponseTypeAdapter extends HalCustomizedTypeAdapterFactory<TvChannelsResponse> {
    public TvChannelsResponseTypeAdapter() {
        super(TvChannelsResponse.class);
    }

    @Override
    protected void afterRead(JsonElement o) {
        // If "_embedded" or the list is absent, the tree is left unchanged.
        liftEmbeddedArray(o, "tvChannelList", "tvChannelList");
    }
}
