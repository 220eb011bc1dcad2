/*
 * Callback contract that receives camera frames and a camera-started notification.
 */
package com.gallara.sdk.ui.internal.camera;

public interface FrameProcessor {
    void processFrame(Frame frame);
    void didStartCamera();
}
