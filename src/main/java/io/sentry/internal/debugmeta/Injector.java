package io.sentry.internal.debugmeta;

import loader.AssetLoader;

/**
 * assetLoader holds the asset loader of the shared instance; value holds what a caller hands on
 * (a reply channel, a map of task sources).
 */
public final class Injector {
    private static Injector instance;

    public Object assetLoader;
    public Object value;

    /**
     * Synchronized so two threads racing on first use still create only one instance and one asset
     * loader.
     */
    public static synchronized Injector getInstance() {
        if (instance == null) {
            instance = new Injector();
            instance.assetLoader = new AssetLoader();
        }
        return instance;
    }
}
