/*
 * Wraps a JSON object of per-project settings and reads typed values from it, falling back to a
 * caller's default when a value can't be read.
 */
package com.gallara.sdk.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * This class encapsulates a configuration object for a given project.
 *
 */
public class CustomerConfiguration {
    private JsonObject configuration;

    public CustomerConfiguration(JsonObject configuration) {
        this.configuration = configuration;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        if (configuration == null) {
            return defaultValue;
        }

        JsonElement element = configuration.get(name);
        if (element == null) {
            return defaultValue;
        }

        // Catching here returns the default when the value cannot be read as a boolean, such as
        // when it is a nested object or an array.
        try {
            return element.getAsBoolean();
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
