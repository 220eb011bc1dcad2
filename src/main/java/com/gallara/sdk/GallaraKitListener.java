/*
 * Callback fired when the server rejects the client credentials.
 */
package com.gallara.sdk;

public interface GallaraKitListener {
    void gallaraKitDidReceiveInvalidClientIdAndSecret();
}
