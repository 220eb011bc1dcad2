/*
 * Flattens a TvChannel's HAL tree on read. The logo, poster and liveImage hrefs become flat keys,
 * the liveImage "secured" flag becomes "liveImageSecured", and two embedded objects are lifted. On
 * write, logo and poster are turned back into "_links" entries.
 */
package com.gallara.sdk.client.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gallara.sdk.model.TvChannel;

public class TvChannelAdapterFactory extends HalCustomizedTypeAdapterFactory<TvChannel> {
    public TvChannelAdapterFactory() {
        super(TvChannel.class);
    }

    /**
     * Missing links give "logo", "poster" and "liveImageURL" JSON null values rather than leaving
     * the keys out.
     */
    @Override
    protected void afterRead(JsonElement o) {
        // --- logo
        o.getAsJsonObject().addProperty("logo", getLinkValue(o, "logo"));
        // --- poster
        o.getAsJsonObject().addProperty("poster", getLinkValue(o, "poster"));
        // --- live image URL
        o.getAsJsonObject().addProperty("liveImageURL", getLinkValue(o, "liveImage"));
        // --- live image
        JsonElement liveImageSecured = getLinkElement(o, "liveImage", "secured");
        // The flag is added only when "secured" exists; a JSON null there makes getAsBoolean
        // throw.
        if (liveImageSecured != null) {
            o.getAsJsonObject().addProperty("liveImageSecured", liveImageSecured.getAsBoolean());
        }

        // --- embedded epg unit
        liftEmbeddedObject(o, "epgUnit", "epgUnit");

        // --- sport event
        liftEmbeddedObject(o, "sportEvent", "sportEvent");

    }

    @Override
    protected void beforeWrite(TvChannel object, JsonElement tree) {
        // --- add _links
        addHalLink(tree, "logo", object.getLogo());
        // Values come from the object, not the tree, so removing the flat keys afterwards does not
        // affect the links.
        addHalLink(tree, "poster", object.getPoster());

        // Removing the flat keys leaves logo and poster only in their "_links" form.
        JsonObject json = tree.getAsJsonObject();
        json.remove("logo");
        json.remove("poster");
    }
}
