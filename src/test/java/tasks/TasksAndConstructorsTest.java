/*
 * Tests, under Robolectric, a set of helpers that are all reached through TaggedHolder
 * constructors. They cover string resource lookup by name, a file-based cross-process lock, a
 * continuation that resends its request when the reply carries a messenger flag, and fetch
 * outcomes posted to a Handler. They also cover listener removal, a provider that combines two
 * values, and a constructor lookup that chooses a concrete collection type or an object maker for
 * a TypeKey. Shapes, Own and NoDefault supply the generic field types and the classes with and
 * without a no-argument constructor that the construction tests need.
 */
package tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.*;
import builders.TaggedBuilder;
import creation.CreationContext;
import creation.CreationInput;
import delivery.FetchOutcome;
import io.sentry.TaggedHolder;
import io.sentry.internal.debugmeta.Injector;
import java.io.File;
import java.lang.reflect.Type;
import java.util.*;
import java.util.concurrent.*;
import makers.TaggedProducer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import rpc.RpcClient;
import typing.TypeKey;

@RunWith(RobolectricTestRunner.class)
public class TasksAndConstructorsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * With two constants, the complement of an empty EnumSet is every Color.
     */
    enum Color { RED, BLUE }

    /**
     * These fields are never set; only their declared generic types are read.
     */
    @SuppressWarnings("rawtypes")
    static class Shapes {
        List<String> list;
        Set<String> set;
        SortedSet<String> sortedSet;
        EnumSet<Color> enumSet;
        Queue<String> queue;
        Map<String, Integer> stringMap;
        Map rawMap;
        Map<Integer, String> intMap;
        SortedMap<String, String> sortedMap;
        ConcurrentMap<String, String> concurrentMap;
        ConcurrentNavigableMap<String, String> navigableMap;
    }

    static class Own {
        final String made;

        /**
         * This constructor is private, yet construction must still run it, as made shows.
         */
        private Own() {
            made = "by its constructor";
        }
    }

    /**
     * Without a no-argument constructor, construction must allocate without running any
     * constructor, which leaves name null.
     */
    static class NoDefault {
        final String name;

        NoDefault(String name) {
            this.name = name;
        }
    }

    /**
     * A TaggedHolder built from an empty map returns a constructor for the TypeKey, and one
     * instance is made from it.
     */
    private Object construct(Type type) {
        return new TaggedHolder(new HashMap<>()).constructorFor(new TypeKey(type)).construct();
    }

    private Object constructField(String name) throws Exception {
        return construct(Shapes.class.getDeclaredField(name).getGenericType());
    }

    @Test
    public void stringResourcesAreFoundByName() {
        TaggedHolder strings = new TaggedHolder(context);
        assertEquals("Toast", strings.getStringResource("app_name"));
        assertNull(strings.getStringResource("no_such_string"));
    }

    @Test
    public void crossProcessLockIsHeldUntilReleased() {
        // The first take creates generatefid.lock in the files directory.
        TaggedHolder lock = TaggedHolder.addCrossProcessLock(context);
        assertTrue(new File(context.getFilesDir(), "generatefid.lock").exists());
        // While the lock is held, a second take returns null and logs under CrossProcessLock.
        assertNull(TaggedHolder.addCrossProcessLock(context));
        assertFalse(ShadowLog.getLogsForTag("CrossProcessLock").isEmpty());

        // After release, the lock can be taken again.
        lock.release();
        TaggedHolder again = TaggedHolder.addCrossProcessLock(context);
        assertNotNull(again);
        again.release();
    }

    @Test
    public void replyWithAMessengerResendsTheRequest() {
        Bundle request = new Bundle();
        request.putString("k", "v");
        // RpcClient answers at once with a bundle that holds the request's own entries.
        TaggedHolder continuation = new TaggedHolder(new RpcClient(), 0, request);

        TaskSource failed = new TaskSource();
        failed.setException(new IllegalStateException("failed"));
        // A failed task, and a result without the messenger flag, are both passed through as the
        // same task.
        assertSame(failed.task, continuation.unwrapResult(failed.task));
        TaskSource plain = new TaskSource();
        plain.setResult(new Bundle());
        assertSame(plain.task, continuation.unwrapResult(plain.task));

        Bundle withMessenger = new Bundle();
        withMessenger.putBoolean("google.messenger", true);
        TaskSource reply = new TaskSource();
        reply.setResult(withMessenger);
        // A reply with google.messenger set to true makes the request be sent again; the echoed
        // result carries k=v.
        TaskHandle resent = (TaskHandle) continuation.unwrapResult(reply.task);
        assertTrue(resent.isSuccessful());
        assertEquals("v", ((Bundle) resent.getResult()).getString("k"));
    }

    @Test
    public void outcomesAreDeliveredOnTheHandlersThread() {
        List<String> delivered = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                // Each callback records whether it ran on the main looper.
                delivered.add(Looper.myLooper() == Looper.getMainLooper() ? "success " + value : "wrong thread");
            }

            @Override
            public void onFailure(int status) {
                delivered.add(Looper.myLooper() == Looper.getMainLooper() ? "failure " + status : "wrong thread");
            }
        };
        TaggedHolder poster = new TaggedHolder(callback, 0, new Handler(Looper.getMainLooper()));
        // Status 0 with value v goes to onSuccess, and status 7 goes to onFailure with that
        // status.
        poster.dispatchPost(new FetchOutcome(0, "v"));
        poster.dispatchPost(new FetchOutcome(7, null));
        // Nothing runs until the main looper is idled, so delivery is posted rather than direct.
        assertTrue(delivered.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success v", "failure 7"), delivered);
    }

    @Test
    public void listenersAndProvidersHandOnTheirParts() {
        TaskSource source = new TaskSource();
        Injector owner = new Injector();
        Map<Object, Object> listeners = new HashMap<>();
        listeners.put(source, "listener");
        owner.value = listeners;
        // removeListener drops the entry keyed by the source from the map held in the Injector's
        // value.
        new TaggedHolder(source, 0, owner).removeListener(source.task);
        assertTrue(listeners.isEmpty());

        CreationInput input = new CreationInput();
        // get calls both providers and combines their values into one CreationContext.
        CreationContext created = (CreationContext) new TaggedHolder((inject.ValueProvider) () -> context, 0,
                (inject.ValueProvider) () -> input).get();
        assertSame(context, created.context);
        assertSame(input, created.input);
    }

    @Test
    public void constructorsMakeEachKindOfCollection() throws Exception {
        assertEquals(ArrayList.class, constructField("list").getClass());
        assertEquals(LinkedHashSet.class, constructField("set").getClass());
        assertEquals(TreeSet.class, constructField("sortedSet").getClass());
        assertEquals(ArrayDeque.class, constructField("queue").getClass());
        assertEquals(TreeMap.class, constructField("sortedMap").getClass());
        assertEquals(ConcurrentHashMap.class, constructField("concurrentMap").getClass());
        assertEquals(ConcurrentSkipListMap.class, constructField("navigableMap").getClass());
        @SuppressWarnings("unchecked")
        EnumSet<Color> colors = (EnumSet<Color>) constructField("enumSet");
        // The EnumSet that is made is empty, since its complement is every Color.
        assertEquals(EnumSet.allOf(Color.class), EnumSet.complementOf(colors));

        TaggedHolder holder = new TaggedHolder(new HashMap<>());
        for (String name : new String[] {"stringMap", "rawMap", "intMap"}) {
            Object factory = holder.constructorFor(new TypeKey(Shapes.class.getDeclaredField(name).getGenericType()));
            // Maps with a String key or no type arguments get a TaggedProducer, and a map with an
            // Integer key gets a TaggedBuilder; all three still make a LinkedHashMap.
            assertEquals(name.equals("intMap") ? TaggedBuilder.class : TaggedProducer.class, factory.getClass());
            assertEquals(LinkedHashMap.class, constructField(name).getClass());
        }
        // A raw EnumSet has no element type, so it cannot be made.
        assertThrows(IllegalStateException.class, () -> construct(EnumSet.class));
    }

    @Test
    public void constructorsCallOwnConstructorsOrAllocate() {
        assertEquals("by its constructor", ((Own) construct(Own.class)).made);
        NoDefault allocated = (NoDefault) construct(NoDefault.class);
        assertNull(allocated.name);

        HashMap<String, String> creators = new HashMap<>();
        creators.put("k", "v");
        // toString shows the creators map it was built from.
        assertEquals("{k=v}", new TaggedHolder(creators).toString());
    }
}
