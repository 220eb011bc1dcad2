/*
 * A plain pixel width and height; CameraSource keeps its chosen preview size in one and hands that
 * same object to the constructor of each Frame.
 */
package com.gallara.sdk.ui.internal.camera;

/**
 * A mutable width and height, in pixels.
 */
public class Size {
    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
