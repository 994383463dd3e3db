/*
 * Makes a new empty collection on each construct call, switching on kind. The LinkedHashMap keeps
 * its entries in insertion order.
 */
package makers;

import construct.InstanceFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class TaggedProducer implements InstanceFactory {
    public final int kind;

    public TaggedProducer(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 3 makes the map for string keys, kind 4 a list.
     */
    @Override
    public Object construct() {
        switch (this.kind) {
            case 3:
                return new LinkedHashMap<String, Object>();
            // Every kind other than 3 lands here, not only 4.
            default:
                return new ArrayList<>();
        }
    }
}
