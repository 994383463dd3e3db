/*
 * Converts arbitrary objects into a tree of null, String, Number, Boolean, List and Map<String,
 * Object> values. The public convert starts an empty identity set, and the private convert
 * recurses with it. Arrays and collections become lists, maps become string-keyed maps, and other
 * objects become maps of their non-static declared fields. Each object is removed from the set on
 * the way out. An object shared by two sibling branches is therefore converted twice rather than
 * treated as a cycle.
 */
package serialization;

import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.util.JsonSerializationUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns an object of unknown type into maps, lists and plain values that a writer can write.
 */
public final class ReflectionConverter {
    /**
     * Limit on nested containers: with maxDepth 2, a list inside a list inside a list gives null
     * for the innermost. Strings and numbers return before the check and are never cut.
     */
    private final int maxDepth;

    public ReflectionConverter(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public Object convert(ILogger logger, Object value) throws Exception {
        // The set compares by identity, so two distinct objects that are equal are not taken for a
        // cycle.
        return convert(logger, value, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    /**
     * visiting holds the objects being converted, outermost first: one met again is a cycle, and
     * its size is the depth. Both give null.
     */
    private Object convert(ILogger logger, Object value, Set<Object> visiting) throws Exception {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Class<?> type = value.getClass();
        // Enums, characters and the JDK's other values (dates, locales, UUIDs...) go by toString.
        if (type.isEnum() || value instanceof Character || (type.getName().startsWith("java.")
                && !(value instanceof Collection) && !(value instanceof Map))) {
            return value.toString();
        }
        if (visiting.contains(value)) {
            logger.log(SentryLevel.INFO, "Cyclic reference detected. Writing null.");
            return null;
        }
        if (visiting.size() >= maxDepth) {
            logger.log(SentryLevel.INFO, "Max depth exceeded. Writing null.");
            return null;
        }
        visiting.add(value);
        try {
            // Arrays are tested after collections; arrayToList boxes primitives, so an int[]
            // becomes a list of Integer.
            Collection<?> items = value instanceof Collection ? (Collection<?>) value : null;
            if (type.isArray()) {
                items = JsonSerializationUtils.arrayToList(value);
            }
            if (items != null) {
                List<Object> list = new ArrayList<>();
                for (Object item : items) {
                    list.add(convert(logger, item, visiting));
                }
                return list;
            }
            Map<String, Object> map = new HashMap<>();
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    // Keys go through String.valueOf, so a null key becomes "null", and keys 1 and
                    // "1" collide, the later one in iteration order winning.
                    map.put(String.valueOf(entry.getKey()), convert(logger, entry.getValue(), visiting));
                }
                return map;
            }
            // getDeclaredFields covers only this class, not its superclasses, so inherited fields
            // are left out.
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    // setAccessible lets private fields be read; if it throws, the exception
                    // propagates to the caller.
                    field.setAccessible(true);
                    map.put(field.getName(), convert(logger, field.get(value), visiting));
                }
            }
            return map;
        } finally {
            // Removing on exit keeps only the current path of ancestors in the set, which is what
            // makes its size the depth.
            visiting.remove(value);
        }
    }
}
