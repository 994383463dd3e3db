/*
 * Builds a new empty collection on each construct call, chosen by kind. Kind 2 gives a
 * ConcurrentHashMap, kind 3 a TreeSet, and any other kind a ConcurrentSkipListMap.
 */
package io.sentry.hints;

import construct.InstanceFactory;

import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public final class CollectionFactory implements InstanceFactory {
    public final int kind;

    public CollectionFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object construct() {
        switch (this.kind) {
            case 2:
                return new ConcurrentHashMap<>();
            case 3:
                return new TreeSet<>();
            // Any kind other than 2 or 3, such as 0 or 7, lands here.
            default:
                return new ConcurrentSkipListMap<>();
        }
    }
}
