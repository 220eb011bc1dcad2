/*
 * Rotates a semi-planar 4:2:0 image by quarter-turns: a full-size luma plane followed by
 * interleaved chroma byte pairs, one pair per 2x2 block, in rows that are width bytes long. Each
 * pixel's luma and its block's chroma pair are copied to rotated positions in a new array of the
 * same length, while a rotation of 0 returns the input array itself.
 */
package com.gallara.sdk.ui.internal.camera;

class YuvUtil {
    static byte[] rotateYuv(byte[] yuvData, int width, int height, int rotationDeg) {
        if (rotationDeg == 0) {
            return yuvData;
        }

        final byte[] out = new byte[yuvData.length];

        final int frameSize = width * height;
        final boolean swap = rotationDeg % 180 != 0;
        // After the transpose, 90 flips x and 270 flips y, giving clockwise and counter-clockwise
        // turns; 180 flips both axes without transposing.
        final boolean xFlip = rotationDeg % 270 != 0;
        final boolean yFlip = rotationDeg >= 180;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                final int yIn = j * width + i;
                final int uIn = frameSize + (j >> 1) * width + (i & ~1);
                final int vIn = uIn + 1;

                final int wOut = swap ? height : width;
                final int hOut = swap ? width : height;
                final int iSwapped = swap ? j : i;
                final int jSwapped = swap ? i : j;
                final int iOut = xFlip ? wOut - iSwapped - 1 : iSwapped;
                final int jOut = yFlip ? hOut - jSwapped - 1 : jSwapped;

                final int yOut = jOut * wOut + iOut;
                final int uOut = frameSize + (jOut >> 1) * wOut + (iOut & ~1);
                final int vOut = uOut + 1;

                out[yOut] = (byte) (0xFF & yuvData[yIn]);
                out[uOut] = (byte) (0xFF & yuvData[uIn]);
                out[vOut] = (byte) (0xFF & yuvData[vIn]);
            }
        }

        return out;
    }
}
