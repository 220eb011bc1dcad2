/*
 * Shared helpers that move values between HAL-style JSON and flat top-level keys. The read helpers
 * pull values out of "_links" and "_embedded" and copy them to top-level keys. addHalLink builds a
 * "_links" entry for output. Each helper calls getAsJsonObject on the tree, so it expects a JSON
 * object. Subclasses call these helpers from their afterRead and beforeWrite overrides.
 */
package com.gallara.sdk.client.internal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class HalCustomizedTypeAdapterFactory<C> extends CustomizedTypeAdapterFactory<C> {
    public HalCustomizedTypeAdapterFactory(Class<C> classOfC) {
        super(classOfC);
    }

    /**
     * Writes {"href": linkValue} under "_links".linkName; a null linkValue gives an href of JSON
     * null, and an existing link with the same name is replaced.
     */
    protected void addHalLink(JsonElement tree, String linkName, String linkValue) {
        // --- add _links
        JsonObject linkHref = new JsonObject();
        linkHref.addProperty("href", linkValue);
        // keep links added by earlier calls
        JsonElement existingLinks = tree.getAsJsonObject().get("_links");
        // A "_links" value that is present but is not an object is dropped and replaced by a new
        // object holding only this link.
        JsonObject links = existingLinks != null && existingLinks.isJsonObject()
                ? existingLinks.getAsJsonObject() : new JsonObject();
        links.add(linkName, linkHref);
        tree.getAsJsonObject().add("_links", links);
    }

    /**
     * Returns null when "_links", the link or its href is absent or JSON null.
     */
    protected String getLinkValue(JsonElement o, String linkName) {
        JsonElement linkFound = getLinkElement(o, linkName, "href");
        if (linkFound != null && !linkFound.isJsonNull()) {
            return linkFound.getAsString();
        }
        return null;
    }

    /**
     * Returns null when the key is absent or JSON null. Any other value must be a primitive for
     * getAsString to succeed.
     */
    protected String getElement(JsonElement o, String elementName) {
        JsonElement elementFound = o.getAsJsonObject().get(elementName);
        if (elementFound != null && !elementFound.isJsonNull()) {
            return elementFound.getAsString();
        }
        return null;
    }

    /**
     * Walks "_links", then linkName, then element, and returns the raw element, which may be
     * JsonNull; any missing step yields null. A step that is present but is not an object,
     * including JSON null, makes getAsJsonObject throw.
     */
    protected JsonElement getLinkElement(JsonElement o, String linkName, String element) {

        JsonElement links = o.getAsJsonObject().get("_links");
        if (links != null) {
            JsonElement linkFound = links.getAsJsonObject().get(linkName);
            if (linkFound != null) {
                JsonElement elementFound = linkFound.getAsJsonObject().get(element);
                if (elementFound != null) {
                    return elementFound;
                }
            }
        }
        return null;
    }

    /**
     * Copies "_embedded".embeddedName to the top-level key newName. The source stays inside
     * "_embedded", so both keys share the same JsonArray instance. Any existing top-level key
     * named newName is overwritten, and a value that is not an array makes getAsJsonArray throw.
     */
    protected void liftEmbeddedArray(JsonElement o, String embeddedName, String newName) {
        JsonElement embedded = o.getAsJsonObject().get("_embedded");
        if (embedded != null) {
            JsonElement elementFound = embedded.getAsJsonObject().get(embeddedName);
            if (elementFound != null) {
                JsonArray array = elementFound.getAsJsonArray();
                o.getAsJsonObject().add(newName, array);
            }
        }
    }

    /**
     * Object counterpart of liftEmbeddedArray, with the same sharing, overwrite and failure rules.
     */
    protected void liftEmbeddedObject(JsonElement o, String embeddedName, String newName) {
        JsonElement embedded = o.getAsJsonObject().get("_embedded");
        if (embedded != null) {
            JsonElement elementFound = embedded.getAsJsonObject().get(embeddedName);
            if (elementFound != null) {
                JsonObject object = elementFound.getAsJsonObject();
                o.getAsJsonObject().add(newName, object);
            }
        }
    }


}
