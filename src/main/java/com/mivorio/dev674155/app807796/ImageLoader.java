/*
 * Holds one loader for the whole application. Each load first checks an LRU cache keyed by asset
 * path; on a miss it starts a Glide bitmap load from the asset URL and returns null. When the
 * bitmap arrives, the callback caches it and hands it to the ImageLoadRequest. Callers therefore
 * treat a null result as pending and set a non-null result on the view themselves.
 */
package com.mivorio.dev674155.app807796;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the app's asset photos through Glide and keeps the results in a memory cache. One loader
 * serves the whole application.
 */
public final class ImageLoader {

    /**
     * LruCache with the default sizeOf counts entries, so this keeps 32 photos, not 32 bytes.
     */
    private static final int CACHE_SIZE = 32;
    private static ImageLoader instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(CACHE_SIZE);

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A new loader with an empty cache replaces the old one whenever the application context
        // differs. This way the loader never holds a stale context, and the old cache is dropped
        // with it.
        if (instance == null || instance.context != application) {
            instance = new ImageLoader(application);
        }
        return instance;
    }

    /**
     * Returns the photo at once when the cache holds it. Otherwise returns null and loads it in the
     * background; the request is handed the photo when it arrives.
     */
    public BitmapDrawable load(final String assetPath, final ImageLoadRequest request) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // The cache is filled only in the callback. Two calls for an uncached path made before the
        // first load arrives therefore each start their own Glide load.
        Glide.with(context)
                .load("file:///android_asset/" + assetPath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        cache.put(assetPath, drawable);
                        request.onImageLoaded(drawable);
                    }
                });
        return null;
    }
}
