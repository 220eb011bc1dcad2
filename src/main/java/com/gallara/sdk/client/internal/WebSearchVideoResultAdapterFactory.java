/*
 * Converts between the "visit" HAL link of a WebSearchVideoResult and a flat "visitUrl" key.
 * Reading copies the href out, and writing rebuilds the link and deletes the flat key.
 */
package com.gallara.sdk.client.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gallara.sdk.model.websearch.WebSearchVideoResult;

public class WebSearchVideoResultAdapterFactory extends HalCustomizedTypeAdapterFactory<WebSearchVideoResult> {
    public WebSearchVideoResultAdapterFactory() {
        super(WebSearchVideoResult.class);
    }

    @Override
    protected void afterRead(JsonElement o) {
        // An absent link or href yields a "visitUrl" of JSON null, not a missing key.
        o.getAsJsonObject().addProperty("visitUrl", getLinkValue(o, "visit"));
    }

    @Override
    protected void beforeWrite(WebSearchVideoResult object, JsonElement tree) {
        // Any existing "_links" object is kept, and only its "visit" entry is replaced.
        addHalLink(tree, "visit", object.getVisitUrl());
        JsonObject json = tree.getAsJsonObject();
        json.remove("visitUrl");
    }
}
