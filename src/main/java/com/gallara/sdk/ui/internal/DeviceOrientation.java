/*
 * Wraps OrientationEventListener to forward each orientation reading to a single registered
 * listener and cache the latest value; registering enables the orientation events and
 * unregistering disables them.
 */
package com.gallara.sdk.ui.internal;

import android.content.Context;
import android.view.OrientationEventListener;

public class DeviceOrientation extends OrientationEventListener {

    /**
     * Holds ORIENTATION_UNKNOWN until the first reading arrives.
     */
    private int deviceOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private DeviceOrientationListener listener;

    public DeviceOrientation(Context context) {
        super(context);
    }

    public int getDeviceOrientation() {
        return deviceOrientation;
    }

    public void registerListener(DeviceOrientationListener listener) {
        this.listener = listener;
        enable();
    }

    public void unregisterListener() {
        this.listener = null;
        disable();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (this.listener != null) {
            // The listener runs before the cache is updated, so calling getDeviceOrientation
            // inside the callback returns the previous reading.
            this.listener.onOrientationChanged(orientation);
        }
        this.deviceOrientation = orientation;
    }

    public interface DeviceOrientationListener {
        void onOrientationChanged(int orientation);
    }
}
