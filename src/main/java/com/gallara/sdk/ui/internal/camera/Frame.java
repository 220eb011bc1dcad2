/*
 * Holds one camera frame's bytes, its Size, an image format code and a rotation count, all set in
 * the constructor and read through getters.
 */
package com.gallara.sdk.ui.internal.camera;

public class Frame {
    private byte[] frameData;
    private Size size;
    private int imageFormat;
    private int rotations;

    public Frame(byte[] frameData, Size size, int imageFormat, int rotations) {
        this.frameData = frameData;
        this.size = size;
        this.imageFormat = imageFormat;
        this.rotations = rotations;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    public Size getSize() {
        return size;
    }

    public int getImageFormat() {
        return this.imageFormat;
    }

    public int getRotations() {
        return rotations;
    }

    /**
     * Complement within four quarter-turns: a rotation count of 1 gives 3, and a count of 0 gives
     * 4, not 0.
     */
    public int getRotationsToGetToFaceUp() {
        return 4 - rotations;
    }
}
