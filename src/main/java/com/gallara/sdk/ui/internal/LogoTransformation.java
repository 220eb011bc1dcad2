/*
 * Picasso transformation that trims fully transparent rows from the top and bottom of a bitmap,
 * keeping its full width. It scans inward from each edge with isLineTransparent, then copies the
 * remaining rows into a new ARGB_8888 bitmap and recycles the source.
 */
package com.gallara.sdk.ui.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.squareup.picasso.Transformation;

public class LogoTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int top = 0;
        int bottom = source.getHeight() - 1;
        int dw = source.getWidth();

        while (top < bottom) {
            if (!isLineTransparent(top, source))
                break;
            top++;
        }

        // The bottom scan stops at top, so when only one visible row remains, top equals bottom
        // and the source is returned unchanged.
        while (top < bottom) {
            if (!isLineTransparent(bottom, source))
                break;
            bottom--;
        }

        // Nothing but transparent lines: return the original source in that case.
        if (top >= bottom) {
            return source;
        }

        // Cropping needs to happen
        // bottom is the last row kept, and a Rect's bottom edge is exclusive.
        Rect rectFrom = new Rect(0, top, dw, bottom + 1);
        Rect rectTo = new Rect(0, 0, source.getWidth(), bottom + 1 - top);

        Bitmap croppedBitmap = Bitmap.createBitmap(rectTo.width(), rectTo.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        canvas.drawBitmap(source, rectFrom, rectTo, null);

        // Picasso expects the input bitmap to be recycled when a different bitmap is returned.
        source.recycle();

        return croppedBitmap;
    }

    private boolean isLineTransparent(int line, Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // The top byte of an ARGB pixel is its alpha; any non-zero alpha makes the row count
            // as visible.
            int alpha = (bitmap.getPixel(x, line) >> 24) & 0xff;

            if (alpha != 0) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String key() {
        // The cache key is constant because the transformation has no parameters.
        return "logo_transformation";
    }
}
