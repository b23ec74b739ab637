/*
 * Pairs an ImageView with the path it was bound to, and applies a delivered photo only while the
 * view's tag still names that path.
 */
package com.mivorio.dev674155.app807796;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * One view waiting for one photo. The view's tag holds the path it waits for; a recycled view
 * waits for another path by then, and a late photo is not shown in it.
 */
public class ImageLoadRequest {

    private final ImageView view;
    private final String path;

    public ImageLoadRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so a second delivery for the same path
            // finds no match.
            view.setTag(null);
        }
    }
}
