/*
 * Answers a device question through the system WallpaperManager, reached via the application
 * instance so callers need no context.
 */
package com.mivorio.dev674155.app807796;

import android.app.WallpaperManager;

/**
 * What the device lets this app do.
 */
public final class BuildFeatures {

    private BuildFeatures() {
    }

    /**
     * True where the device does not let this app set a wallpaper: it has none, or a policy
     * forbids setting it.
     */
    public static boolean isRestrictedDevice() {
        // Needs MivorioApplication.onCreate to have run first, since getInstance returns null
        // before it.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
