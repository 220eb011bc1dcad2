/*
 * Gives each app install a stable random identifier. The first construction creates a UUID and
 * stores it in private preferences, and later constructions read the stored value back.
 */
package com.gallara.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

class DeviceId {
    private static final String KEY_DEVICE_ID = "key_device_id";
    private String uuid;

    public DeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("device_id", Context.MODE_PRIVATE);
        this.uuid = sharedPreferences.getString(KEY_DEVICE_ID, null);

        // Null means nothing has been stored yet, and apply() writes the new value in the
        // background.
        if (this.uuid == null) {
            this.uuid = UUID.randomUUID().toString();
            sharedPreferences.edit().putString(KEY_DEVICE_ID, this.uuid).apply();
        }
    }

    public String getDeviceId() {
        return this.uuid;
    }
}
