package testing;

import java.util.HashMap;
import java.util.Map;

public final class Maps {
    private Maps() {
    }

    /** A map of the given key, value pairs; values may be null. */
    public static Map<String, Object> map(Object... entries) {
        Map<String, Object> map = new HashMap<>();
        // Entries go key, value; an odd count throws on the last key, and keys must be Strings.
        for (int i = 0; i < entries.length; i += 2) {
            map.put((String) entries[i], entries[i + 1]);
        }
        return map;
    }
}
