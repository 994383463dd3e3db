/*
 * Tests, under Robolectric, how keyboard and text-input pieces exchange messages with the
 * framework. The embedder tracks pressed keys and reports them on flutter/keyboard. Key events are
 * sent as JSON on flutter/keyevent, and the reply decides whether each completes as handled. The
 * text-input plugin switches clients and restarts input when the text changes. Client rectangles
 * are derived from a 4x4 transform, and emoji edit texts share one editable factory. A
 * LoopbackMessenger plays the engine by routing each send to the handler set for its channel. A
 * shadow of InputMethodManager counts restartInput calls in a static counter that tests reset
 * before use.
 */
package keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.*;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import app.compat.ObjectWriterAdapter;
import channels.*;
import common.StateHolder;
import emoji.EditableFactory;
import handlers.TaggedHandler;
import io.flutter.plugin.editing.ListenableEditingState;
import io.flutter.plugin.editing.TextInputPlugin;
import io.sentry.TaggedHolder;
import java.nio.ByteBuffer;
import java.util.*;
import keys.CharacterCombiner;
import messaging.LoopbackMessenger;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.ReflectionHelpers;
import support.TaggedBox;
import support.TaggedNode;
import testing.Calls;
import textinput.EditingState;
import textinput.InputConfiguration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardAndInputTest.CountingInputMethodManager.class)
public class KeyboardAndInputTest {
    /** Counts input restarts. */
    @Implements(InputMethodManager.class)
    public static class CountingInputMethodManager extends ShadowInputMethodManager {
        /**
         * Static so that tests can read the count without reaching the shadow instance Robolectric
         * creates.
         */
        static int restarts;

        @Implementation
        @Override
        protected void restartInput(View view) {
            restarts++;
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LoopbackMessenger messenger = new LoopbackMessenger();
    /**
     * Each key event's completion callback appends whether the event was handled, in the order the
     * events completed.
     */
    private final List<Boolean> completed = new ArrayList<>();

    /**
     * Sends an argument-free standard call on flutter/keyboard and decodes the success reply; it
     * returns null when no reply comes back.
     */
    private Object keyboardState(String method) {
        ByteBuffer reply = Calls.sendStandard(messenger, "flutter/keyboard", method, null);
        return reply == null ? null : Calls.result(reply);
    }

    @Test
    public void keyboardStateAnswersThePressedKeys() {
        EmbedderResponder embedder = new EmbedderResponder();
        TaggedNode manager = new TaggedNode(new KeyResponder[] {embedder});
        // The handler on flutter/keyboard answers getKeyboardState from the pressed keys the
        // embedder records.
        new CallChannel(messenger, "flutter/keyboard", StandardCodec.INSTANCE)
                .setHandler(new TaggedHolder(new TaggedHandler(10, manager)));

        // A key down with scan code 30 and key code A records the entry 30 to KEYCODE_A. The
        // decoded map is compared with both sides as Long.
        embedder.handleKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 0, 30), completed::add);
        Map<Object, Object> pressed = new HashMap<>();
        pressed.put(30L, (long) KeyEvent.KEYCODE_A);
        assertEquals(pressed, keyboardState("getKeyboardState"));
        // The matching key up removes the entry, which leaves an empty map.
        embedder.handleKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, 0, 0, 30), completed::add);
        assertEquals(Collections.emptyMap(), keyboardState("getKeyboardState"));
        assertEquals(List.of(false, false), completed);
        // An unknown method gets no result.
        assertNull(keyboardState("other"));

        // With a handler built on a null manager, any method, even an unknown one, is answered
        // with an empty map.
        new CallChannel(messenger, "flutter/keyboard", StandardCodec.INSTANCE)
                .setHandler(new TaggedHolder(new TaggedHandler(10, null)));
        assertEquals(Collections.emptyMap(), keyboardState("anything"));
    }

    @Test
    public void keyEventsReachTheFrameworkAndCompleteWithItsAnswer() throws Exception {
        // The box's target sends JSON on flutter/keyevent. The handler set below records each
        // message and replies handled: true.
        TaggedBox box = new TaggedBox(0, null);
        box.target = new TaggedNode(messenger, "flutter/keyevent", JsonCodec.INSTANCE);
        TaggedHolder holder = new TaggedHolder(box);
        List<JSONObject> sent = new ArrayList<>();
        messenger.setMessageHandler("flutter/keyevent", (message, reply) -> {
            sent.add((JSONObject) JsonCodec.INSTANCE.decode(message));
            reply.reply(JsonCodec.INSTANCE.encode(Collections.singletonMap("handled", true)));
        });

        // A key down of A goes out as keydown with the android keymap, key code 29 and character
        // a.
        holder.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), completed::add);
        JSONObject event = sent.get(0);
        assertEquals("keydown", event.get("type"));
        assertEquals("android", event.get("keymap"));
        assertEquals(29, event.get("keyCode"));
        assertEquals("a", event.get("character"));

        // ACTION_MULTIPLE with a repeat count of 2 sends no message but still completes, with
        // false.
        holder.handleKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2), completed::add);
        assertEquals(1, sent.size());

        ((CharacterCombiner) holder.secondary).apply(0xB4 | KeyCharacterMap.COMBINING_ACCENT);
        // The combining accent applied to the combiner in secondary joins the E of this key up, so
        // the character sent is é rather than e.
        holder.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_E), completed::add);
        assertEquals("keyup", sent.get(1).get("type"));
        assertEquals("\u00e9", sent.get(1).get("character"));

        // With the handler removed, the messenger replies null, and the event then completes with
        // false.
        messenger.setMessageHandler("flutter/keyevent", null);
        holder.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), completed::add);
        // The order is: handled, multiple not sent, handled, no handler.
        assertEquals(List.of(true, false, true, false), completed);
    }

    @Test
    public void textInputFollowsItsClientAndRestartsWhenTheRangeChanges() {
        // The real InputMethodManager service is passed in, so the shadow counts the plugin's
        // restartInput calls.
        TextInputPlugin plugin = new TextInputPlugin(new View(activity), activity.getSystemService(InputMethodManager.class));
        ObjectWriterAdapter input = new ObjectWriterAdapter(plugin);
        ListenableEditingState first = plugin.editable;
        EditingState hello = new EditingState("hello", 1, 3);
        // The counter is static, so it is zeroed before this test counts.
        CountingInputMethodManager.restarts = 0;

        // setClient with a configuration holding hello sets target type 2 with id 1. A fresh
        // editable holding hello replaces the first one, which loses its listeners, and a restart
        // is marked pending.
        input.setClient(1, new InputConfiguration(new StateHolder(hello)));
        assertEquals(2, plugin.inputTarget.type);
        assertEquals(1, plugin.inputTarget.id);
        assertNotSame(first, plugin.editable);
        assertSame(hello, plugin.editable.state);
        assertTrue(plugin.restartInputPending);
        assertNull(plugin.lastClientRect);
        assertTrue(first.listeners.isEmpty());
        assertEquals(List.of(plugin), plugin.editable.listeners);

        // Setting the state the client already holds still performs the pending restart, once.
        input.setEditingState(hello);
        assertEquals(1, CountingInputMethodManager.restarts);
        // yell has the same characters from 1 to 3 as hello ("el"), so no restart follows. hallo
        // has "al" there, so a second restart follows and the pending flag clears.
        input.setEditingState(new EditingState("yell", 1, 3));
        assertEquals(1, CountingInputMethodManager.restarts);
        input.setEditingState(new EditingState("hallo", 1, 3));
        assertEquals(2, CountingInputMethodManager.restarts);
        assertFalse(plugin.restartInputPending);

        // Switching to a view client restarts input at once with type 3. The false variant gives
        // type 4 and drops the last input connection.
        input.setViewClient(5, true);
        assertEquals(3, plugin.inputTarget.type);
        assertEquals(5, plugin.inputTarget.id);
        assertEquals(3, CountingInputMethodManager.restarts);
        plugin.lastInputConnection = new BaseInputConnection(plugin.view, false);
        input.setViewClient(6, false);
        assertEquals(4, plugin.inputTarget.type);
        assertNull(plugin.lastInputConnection);
    }

    /**
     * A column-major 4x4 identity with the translation in entries 12 and 13.
     */
    private static double[] translation(double x, double y) {
        double[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, x, y, 0, 1};
        return matrix;
    }

    @Test
    public void transformGivesTheClientRectangle() {
        TextInputPlugin plugin = new TextInputPlugin(new View(activity), null);
        // A 10 by 5 box moved by (2, 3) at density 1 gives the rectangle from (2, 3) to (12, 8).
        new ObjectWriterAdapter(plugin).updateTransform(10, 5, translation(2, 3));
        assertEquals(new Rect(2, 3, 12, 8), plugin.lastClientRect);

        double[] perspective = translation(0, 0);
        // Setting w to 2 halves every projected corner: (10, 5) becomes (5, 2.5), which gives
        // right 5 and bottom 3.
        perspective[15] = 2;
        new ObjectWriterAdapter(plugin).updateTransform(10, 5, perspective);
        assertEquals(new Rect(0, 0, 5, 3), plugin.lastClientRect);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void transformIsScaledByTheDisplayDensity() {
        TextInputPlugin plugin = new TextInputPlugin(new View(activity), null);
        new ObjectWriterAdapter(plugin).updateTransform(10, 5, translation(2, 3));
        assertEquals(new Rect(4, 6, 24, 16), plugin.lastClientRect);
    }

    @Test
    public void emojiEditTextsShareOneFactoryAndKeepTheirText() {
        EditText first = new EditText(activity);
        // Wrapping the first EditText adds the watcher held in secondary and installs the shared
        // factory. Wrapping the second installs that same instance.
        TaggedHolder holder = new TaggedHolder(first);
        EditText second = new EditText(activity);
        new TaggedHolder(second);

        assertTrue(shadowOf(first).getWatchers().contains(holder.secondary));
        assertSame(EditableFactory.instance, ReflectionHelpers.getField(first, "mEditableFactory"));
        assertSame(EditableFactory.instance, ReflectionHelpers.getField(second, "mEditableFactory"));
        // Setting and then appending text must keep the whole string with the shared factory in
        // place.
        first.setText("hi");
        first.append(" there");
        assertEquals("hi there", first.getText().toString());
    }
}
