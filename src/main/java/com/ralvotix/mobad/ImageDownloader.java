/*
 * Wraps one image url and its size bound. download routes through a lazily built, process-wide
 * Volley ImageLoader on the shared AdRequest queue, whose memory cache is an LruCache.
 */
package com.ralvotix.mobad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.ralvotix.mobad.request.AdRequest;

/**
 * Loads an ad image, at most width x height, through one shared ImageLoader. Its in-memory cache
 * lets an image fetched while preloading be shown without a second download.
 */
public class ImageDownloader {
    private static ImageLoader imageLoader;
    private final String url;
    private final int width;
    private final int height;

    public ImageDownloader(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public void download(Context context, ImageLoader.ImageListener listener) {
        // Volley may answer at once from the memory cache; otherwise the queue fetches the image
        // and decodes it within the bound.
        getImageLoader(context).get(url, listener, width, height);
    }

    /**
     * Synchronized so two first callers cannot build two loaders with separate caches.
     */
    private static synchronized ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            // sizeOf counts bytes, so the cache holds about 8 MiB of bitmaps; at 4 bytes a pixel,
            // a 90x160 image uses 57,600 of them.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
            imageLoader = new ImageLoader(AdRequest.getRequestQueue(context), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String key) {
                    return cache.get(key);
                }

                @Override
                public void putBitmap(String key, Bitmap bitmap) {
                    cache.put(key, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
