/*
 * Lists four image orientations and maps each to its number of quarter turns, from 0 for Landscape
 * to 3 for InvertedPortrait.
 */
package com.gallara.sdk.ui.internal;

public enum ImageOrientation {
    Landscape, InvertedLandscape, Portrait, InvertedPortrait;

    public int getRotations() {
        switch (this) {
            case Landscape:
                return 0;

            case Portrait:
                return 1;

            case InvertedLandscape:
                return 2;

            case InvertedPortrait:
                return 3;
        }
        return 0;
    }
}
