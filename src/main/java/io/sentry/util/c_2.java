/*
 * Holds one IndexedFactory reference, set once at construction.
 */
package io.sentry.util;

import common.IndexedFactory;

public final class c_2 {
    public final IndexedFactory factory;

    public c_2(IndexedFactory factory) {
        this.factory = factory;
    }
}
