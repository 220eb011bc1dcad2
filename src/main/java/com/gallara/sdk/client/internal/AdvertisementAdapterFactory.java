/*
 * Copies three plain keys of an Advertisement tree ("title", "description", "landingPageUrl") to
 * new key names in afterRead, leaving the originals in place; the write hook changes nothing.
 */
package com.gallara.sdk.client.internal;

import com.google.gson.JsonElement;
import com.gallara.sdk.model.snap.Advertisement;

public class AdvertisementAdapterFactory extends HalCustomizedTypeAdapterFactory<Advertisement> {
    public AdvertisementAdapterFactory() {
        super(Advertisement.class);
    }

    @Override
    protected void afterRead(JsonElement o) {
        // getElement returns null for an absent or JSON-null key, so addProperty then stores JSON
        // null under the new name instead of skipping it.
        o.getAsJsonObject().addProperty("advertisementTitle", getElement(o, "title"));
        o.getAsJsonObject().addProperty("advertisementDescription", getElement(o,"description"));
        o.getAsJsonObject().addProperty("landingPageURL", getElement(o, "landingPageUrl"));
    }

    @Override
    protected void beforeWrite(Advertisement object, JsonElement tree) {
    }

}
