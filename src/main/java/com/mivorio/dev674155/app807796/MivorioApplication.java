/*
 * Publishes the running Application in a static field set in onCreate.
 */
package com.mivorio.dev674155.app807796;

import android.app.Application;

/**
 * The app's Application. Code without a context of its own (the asset provider's messages, the
 * device checks) reaches the resources and services through getInstance().
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance returns null, so the static helpers that use it must
        // not be called earlier.
        instance = this;
    }
}
