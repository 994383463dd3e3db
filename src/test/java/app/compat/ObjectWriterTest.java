/*
 * Plain JUnit tests for ObjectWriterAdapter as a writer that builds a Map tree and as a
 * depth-limited reflective serializer. The writer over root turns chained name and value calls
 * into nested Maps and Lists inside root. The serializer, built with a maximum depth, writes the
 * known value kinds, walks the fields of other objects and logs through RecordingLogger whenever
 * it cuts a cycle, passes the depth limit or fails.
 */
package app.compat;

import static org.junit.Assert.*;
import static testing.Maps.map;

import io.sentry.JsonSerializable;
import java.util.*;
import java.util.concurrent.atomic.AtomicIntegerArray;
import org.junit.Test;
import testing.RecordingLogger;

public class ObjectWriterTest {
    private final RecordingLogger logger = new RecordingLogger();
    private final HashMap<String, Object> root = new HashMap<>();
    private final ObjectWriterAdapter writer = new ObjectWriterAdapter(root);

    enum Color { RED }

    static class Inner {
        int depth = 2;
    }

    static class Plain {
        String name = "p";
        int count = 3;
        Inner inner = new Inner();
    }

    static class Loop {
        /**
         * The field points back at its owner, which drives the cycle detection path.
         */
        Loop self = this;
    }

    static class Broken {
        /**
         * Iteration throws, forcing the serializer's failure fallback.
         */
        List<Object> items = new ArrayList<Object>() {
            @Override
            public Iterator<Object> iterator() {
                throw new IllegalStateException("broken");
            }
        };
    }

    /** Values of each kind the writers know, and the tree they give. */
    private static final Map<String, Object> KINDS = new LinkedHashMap<>();
    /**
     * The expected output for KINDS: dates in UTC ISO-8601 with milliseconds, zones by ID, object,
     * int and atomic arrays as lists, enums by name, UUIDs as strings and calendars as field maps.
     * The month stays the raw zero-based field, 1.
     */
    private static final Map<String, Object> TREE = map(
            "date", "1970-01-01T00:00:00.000Z", "zone", "Europe/Paris", "array", Arrays.asList("a", "b"),
            "ints", Arrays.asList(1, 2), "atomic", Arrays.asList(1, 2), "map", map("kept", 1), "enum", "RED",
            "uuid", "00000000-0000-0000-0000-000000000001",
            "calendar", map("year", 2020, "month", 1, "dayOfMonth", 3, "hourOfDay", 4, "minute", 5, "second", 6));

    static {
        Map<Object, Object> mixedKeys = new HashMap<>();
        mixedKeys.put("kept", 1);
        // A non-String key is dropped from the output, so the written map keeps only "kept".
        mixedKeys.put(2, "skipped");
        KINDS.put("date", new Date(0));
        KINDS.put("zone", TimeZone.getTimeZone("Europe/Paris"));
        KINDS.put("array", new String[] {"a", "b"});
        KINDS.put("ints", new int[] {1, 2});
        KINDS.put("atomic", new AtomicIntegerArray(new int[] {1, 2}));
        KINDS.put("map", mixedKeys);
        KINDS.put("enum", Color.RED);
        KINDS.put("uuid", new UUID(0, 1));
        KINDS.put("calendar", new GregorianCalendar(2020, 1, 3, 4, 5, 6));
    }

    @Test
    public void mapWriterLeavesEachEntryInTheRoot() {
        // Each name sets the key that the following value, array or object fills; nullValue stores
        // an explicit null entry.
        writer.name("name").value("x").name("n").value((Number) 3).name("flag").value(true).name("none").nullValue()
                .name("list").beginArray().value("a").value(1.5).endArray()
                .name("obj").beginObject().name("inner").value(7L).endObject();

        assertEquals(map("name", "x", "n", 3, "flag", true, "none", null, "list", Arrays.asList("a", 1.5),
                "obj", map("inner", 7L)), root);
    }

    @Test
    public void mapWriterStoresValuesOfEachKind() {
        // The plain Object in the list cannot be serialized, so it is left out and a warning is
        // logged; the list keeps only "a".
        writer.name("kinds").value(logger, KINDS).name("list").value(logger, Arrays.asList("a", new Object()));

        assertEquals(map("kinds", TREE, "list", Arrays.asList("a")), root);
        assertEquals(Arrays.asList("WARNING Failed serializing unknown object."), logger.lines);
    }

    @Test
    public void valueWithNoOpenListOrKeyIsRejected() {
        // On a fresh writer there is no open list and no pending name, so a bare value has nowhere
        // to go.
        IllegalStateException error = assertThrows(IllegalStateException.class, () -> writer.value("x"));
        assertEquals("Invalid stack state, expected array or string on top", error.getMessage());
    }

    @Test
    public void serializerWritesKnownKindsAndObjectsAsTheirFields() {
        // The int is the depth limit; 5 is enough for Plain's nested Inner to be written in full.
        ObjectWriterAdapter serializer = new ObjectWriterAdapter(5);
        serializer.writeValue(writer.name("kinds"), logger, KINDS);
        serializer.writeValue(writer.name("plain"), logger, new Plain());

        assertEquals(map("kinds", TREE, "plain", map("name", "p", "count", 3, "inner", map("depth", 2))), root);
    }

    @Test
    public void serializerCutsCyclesAndDepthAndFallsBackOnFailure() {
        // The self-reference is written as null and logged at INFO as a cycle.
        new ObjectWriterAdapter(5).writeValue(writer.name("loop"), logger, new Loop());
        // With a depth of 1, Plain's own fields are written but its nested Inner becomes null,
        // logged as max depth exceeded.
        new ObjectWriterAdapter(1).writeValue(writer.name("shallow"), logger, new Plain());
        // A JsonSerializable writes itself through the given writer instead of being walked by
        // reflection.
        JsonSerializable selfWriting = (w, l) -> w.value("written by itself");
        new ObjectWriterAdapter(5).writeValue(writer.name("self"), logger, selfWriting);
        // When walking the fields throws, the value falls back to "[OBJECT]" and an error is
        // logged.
        new ObjectWriterAdapter(5).writeValue(writer.name("broken"), logger, new Broken());

        assertEquals(map("loop", map("self", null), "shallow", map("name", "p", "count", 3, "inner", null),
                "self", "written by itself", "broken", "[OBJECT]"), root);
        assertTrue(logger.lines.contains("INFO Cyclic reference detected. Writing null."));
        assertTrue(logger.lines.contains("INFO Max depth exceeded. Writing null."));
        assertTrue(logger.lines.contains("ERROR Failed serializing unknown object."));
    }
}
