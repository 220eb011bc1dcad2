/*
 * Maps a WebSearchImageResult's "visit" link to a flat "visitUrl" key on read. On write it puts
 * the URL back into "_links" and drops "visitUrl", so the URL appears only once.
 */
package com.gallara.sdk.client.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gallara.sdk.model.websearch.WebSearchImageResult;

public class WebSearchImageResultAdapterFactory extends HalCustomizedTypeAdapterFactory<WebSearchImageResult> {
    public WebSearchImageResultAdapterFactory() {
        super(WebSearchImageResult.class);
    }

    @Override
    protected void afterRead(JsonElement o) {
        // A missing "visit" link or href gives "visitUrl" a JSON null value.
        o.getAsJsonObject().addProperty("visitUrl", getLinkValue(o, "visit"));
    }

    @Override
    protected void beforeWrite(WebSearchImageResult object, JsonElement tree) {
        // A null visit URL still produces a "visit" link, with a JSON null href.
        addHalLink(tree, "visit", object.getVisitUrl());
        JsonObject json = tree.getAsJsonObject();
        json.remove("visitUrl");
    }
}
