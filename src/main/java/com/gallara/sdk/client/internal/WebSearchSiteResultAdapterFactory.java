/*
 * Converts between the "visit" HAL link of a WebSearchSiteResult and a flat "visitUrl" key.
 * Reading copies the href out, and writing rebuilds the link and deletes the flat key.
 */
package com.gallara.sdk.client.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gallara.sdk.model.websearch.WebSearchSiteResult;

public class WebSearchSiteResultAdapterFactory extends HalCustomizedTypeAdapterFactory<WebSearchSiteResult> {
    public WebSearchSiteResultAdapterFactory() {
        super(WebSearchSiteResult.class);
    }

    @Override
    protected void afterRead(JsonElement o) {
        // An absent link or href yields a "visitUrl" of JSON null, not a missing key.
        o.getAsJsonObject().addProperty("visitUrl", getLinkValue(o, "visit"));
    }

    @Override
    protected void beforeWrite(WebSearchSiteResult object, JsonElement tree) {
        // A null getVisitUrl still writes a "visit" link, whose href is then JSON null.
        addHalLink(tree, "visit", object.getVisitUrl());
        JsonObject json = tree.getAsJsonObject();
        json.remove("visitUrl");
    }
}
