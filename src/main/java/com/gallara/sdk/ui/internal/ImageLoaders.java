package com.gallara.sdk.ui.internal;

import android.content.Context;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.gallara.sdk.GallaraKit;
import com.squareup.picasso.Picasso;

/**
 * The two image loaders that every result row shares, each built by the first row that asks.
 */
final class ImageLoaders {

    private static Picasso picasso;
    private static Picasso unauthorizedPicasso;

    /**
     * Downloads through the SDK client; used for frames and secured live images.
     */
    static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context)
                    .downloader(new OkHttp3Downloader(GallaraKit.getInstance().getHttpClient()))
                    .build();
        }
        return picasso;
    }

    /**
     * Plain downloader without the SDK client, used for logos and unsecured fallback images.
     */
    static synchronized Picasso unauthorizedPicasso(Context context) {
        if (unauthorizedPicasso == null) {
            unauthorizedPicasso = new Picasso.Builder(context)
                    .downloader(new OkHttp3Downloader(context))
                    .build();
        }
        return unauthorizedPicasso;
    }
}
