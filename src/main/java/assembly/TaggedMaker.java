/*
 * Each construct call makes a new, empty collection chosen by kind: 2 gives a sorted TreeMap, and
 * any other kind gives an insertion-ordered LinkedHashSet.
 */
package assembly;

import construct.InstanceFactory;

import java.util.LinkedHashSet;
import java.util.TreeMap;

public final class TaggedMaker implements InstanceFactory {
    public final int kind;

    public TaggedMaker(int kind) {
        this.kind = kind;
    }

    @Override
    public Object construct() {
        switch (this.kind) {
            case 2:
                return new TreeMap<>();
            default:
                return new LinkedHashSet<>();
        }
    }
}
