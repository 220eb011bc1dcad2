/*
 * Copies the "timeOffset" value of an AdvertisementSearchResultEntry tree to an "offset" key and
 * keeps the original; the write hook does nothing.
 */
package com.gallara.sdk.client.internal;

import com.google.gson.JsonElement;
import com.gallara.sdk.model.snap.AdvertisementSearchResultEntry;

public class AdvertisementSearchResultEntryAdapterFactory extends HalCustomizedTypeAdapterFactory<AdvertisementSearchResultEntry> {
    public AdvertisementSearchResultEntryAdapterFactory() {
        super(AdvertisementSearchResultEntry.class);
    }

    @Override
    protected void afterRead(JsonElement o) {
        // getElement returns getAsString, so a numeric offset is stored as a string primitive, and
        // a missing or null one becomes JSON null.
        o.getAsJsonObject().addProperty("offset", getElement(o,"timeOffset"));
    }

    @Override
    protected void beforeWrite(AdvertisementSearchResultEntry object, JsonElement tree) {
    }
}
