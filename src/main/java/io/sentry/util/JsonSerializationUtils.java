/*
 * Static helpers that turn an AtomicIntegerArray, any Java array or a Calendar into plain lists
 * and maps. ReflectionConverter calls arrayToList when it converts arrays.
 */
package io.sentry.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicIntegerArray;

public final class JsonSerializationUtils {
    private JsonSerializationUtils() {
    }

    /**
     * Reads each slot separately with get, so the list is built slot by slot rather than as one
     * atomic snapshot.
     */
    public static List<Integer> atomicIntegerArrayToList(AtomicIntegerArray array) {
        List<Integer> values = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            values.add(array.get(i));
        }
        return values;
    }

    /**
     * The elements of an array of any component type, primitives boxed.
     */
    public static List<Object> arrayToList(Object array) {
        // Array.get boxes primitives, so int[] {1, 2} becomes Integers 1 and 2; a non-array
        // argument makes getLength throw IllegalArgumentException.
        List<Object> values = new ArrayList<>(Array.getLength(array));
        for (int i = 0; i < Array.getLength(array); i++) {
            values.add(Array.get(array, i));
        }
        return values;
    }

    public static Map<String, Object> calendarToMap(Calendar calendar) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("year", calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so January is stored as 0.
        fields.put("month", calendar.get(Calendar.MONTH));
        fields.put("dayOfMonth", calendar.get(Calendar.DAY_OF_MONTH));
        fields.put("hourOfDay", calendar.get(Calendar.HOUR_OF_DAY));
        fields.put("minute", calendar.get(Calendar.MINUTE));
        fields.put("second", calendar.get(Calendar.SECOND));
        return fields;
    }
}
