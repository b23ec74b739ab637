package com.mivorio.dev674155.app807796;

/**
 * Stand-in for the ad network's settings: only the banner direction that the screens pass.
 */
public final class AdSettings {

    private AdSettings() {
    }

    public enum Direction {
        UP
    }
}
