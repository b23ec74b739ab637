/*
 * Asks the package manager, through the application instance, whether any activity resolves each
 * of two system wallpaper intents, and can start the picker.
 */
package com.mivorio.dev674155.app807796;

import android.content.Context;
import android.content.Intent;

/**
 * Which of the system's wallpaper screens this device has.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * True when an app takes a "Set as" (ACTION_ATTACH_DATA) request for an image.
     */
    public static boolean supportsSetAsIntent() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when an app offers the wallpaper picker (ACTION_SET_WALLPAPER).
     */
    public static boolean hasWallpaperPicker() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openWallpaperPicker(Context context) {
        // Unlike the checks above, this uses the caller's context, so it does not depend on
        // MivorioApplication's instance.
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        // With flags 0, every matching activity is returned, with no default-category filter; an
        // empty list means nothing handles the intent.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
