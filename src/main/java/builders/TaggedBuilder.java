/*
 * Each construct call makes a new, empty collection chosen by kind: 3 gives an insertion-ordered
 * LinkedHashMap, and any other kind gives an ArrayDeque.
 */
package builders;

import construct.InstanceFactory;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;

public final class TaggedBuilder implements InstanceFactory {
    public final int kind;

    public TaggedBuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object construct() {
        switch (this.kind) {
            case 3:
                return new LinkedHashMap<>();
            default:
                return new ArrayDeque<>();
        }
    }
}
