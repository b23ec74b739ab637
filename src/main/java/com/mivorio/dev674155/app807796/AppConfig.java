/*
 * Reads the category id from an integer resource, so the value comes from the resources rather
 * than from code.
 */
package com.mivorio.dev674155.app807796;

import android.content.Context;

/**
 * Settings of the app that live in its resources.
 */
public final class AppConfig {

    private AppConfig() {
    }

    public static int getCategoryId(Context context) {
        return context.getResources().getInteger(R.integer.category_id);
    }
}
