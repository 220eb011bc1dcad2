/*
 * Lifts "_embedded"."webSearchResultList" to a top-level key of the same name in a
 * WebSearchResponse tree. Only afterRead is overridden.
 */
package com.gallara.sdk.client.internal;

import com.google.gson.JsonElement;
import com.gallara.sdk.model.websearch.WebSearchResponse;

public class WebSearchResponseAdapterFactory extends HalCustomizedTypeAdapterFactory<WebSearchResponse> {
    public WebSearchResponseAdapterFactory() {
        super(WebSearchResponse.class);
    }

    @Override
    protected void afterRead(JsonElement o) {
        // If "_embedded" or the list is absent, no top-level key is added.
        liftEmbeddedArray(o, "webSearchResultList", "webSearchResultList");
    }
}
