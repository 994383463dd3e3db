package io.sentry.internal.debugmeta;

import loader.AssetLoader;

/**
 * d holds the asset loader of the shared instance; e holds what a caller hands on (a reply
 * channel, a map of task sources).
 */
public final class c_2 {
    private static c_2 instance;

    public Object d;
    public Object e;

    public static synchronized c_2 X() {
        if (instance == null) {
            instance = new c_2();
            instance.d = new AssetLoader();
        }
        return instance;
    }
}
