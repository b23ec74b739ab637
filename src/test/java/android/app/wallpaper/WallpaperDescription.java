package android.app.wallpaper;

/**
 * Stand-in for an SDK 36 class, for the test host only. Robolectric 4.18.1's ShadowWallpaperManager
 * names it in a method signature, and on SDK 35 (android-all 15) loading that shadow fails without
 * it. Nothing calls it.
 */
public final class WallpaperDescription {
}
