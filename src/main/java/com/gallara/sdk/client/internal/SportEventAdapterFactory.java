/*
 * Copies a SportEvent tree's "_embedded"."tvChannel" object to a top-level "tvChannel" key;
 * writing adds nothing.
 */
package com.gallara.sdk.client.internal;

import com.google.gson.JsonElement;
import com.gallara.sdk.model.sports.SportEvent;

public class SportEventAdapterFactory extends HalCustomizedTypeAdapterFactory<SportEvent> {
    public SportEventAdapterFactory() {
        super(SportEvent.class);
    }

    @Override
    protected void afterRead(JsonElement o) {
        // A missing "_embedded" or "tvChannel" leaves the tree unchanged, and a non-object value
        // throws.
        liftEmbeddedObject(o, "tvChannel", "tvChannel");
    }

    @Override
    protected void beforeWrite(SportEvent object, JsonElement tree) {
    }
}
