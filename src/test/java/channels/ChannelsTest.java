/*
 * Robolectric tests that drive CallChannel, StandardCodec and JsonCodec through a
 * LoopbackMessenger, along with the TaggedHolder handlers for the toast, platform and reply paths.
 * The helpers encode a call, send it on a channel and decode the reply. The tests then check the
 * reply envelope and the effects on the Android side: the toast shown, and the activity's
 * orientation and status bar color.
 */
package channels;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Maps.map;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import engine.Endpoint;
import io.sentry.TaggedHolder;
import io.sentry.internal.debugmeta.Injector;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;
import messaging.LoopbackMessenger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import platform.*;
import support.TaggedBox;
import support.TaggedNode;
import testing.Calls;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private final LoopbackMessenger messenger = new LoopbackMessenger();
    private final StandardCodec standard = StandardCodec.INSTANCE;
    private final JsonCodec json = JsonCodec.INSTANCE;

    private ByteBuffer send(String channel, ByteBuffer message) {
        return Calls.send(messenger, channel, message);
    }

    private ByteBuffer sendStandard(String channel, String method, Object arguments) {
        return Calls.sendStandard(messenger, channel, method, arguments);
    }

    private Object callStandard(String channel, String method, Object arguments) {
        return Calls.result(sendStandard(channel, method, arguments));
    }

    /**
     * A JSON call is a map holding method and args, and its reply decodes to a JSONArray envelope.
     */
    private JSONArray callJson(String channel, String method, Object arguments) {
        return (JSONArray) json.decode(send(channel, json.encode(map("method", method, "args", arguments))));
    }

    @Test
    public void callReachesTheHandlerAndTheReplyCarriesItsResult() {
        // The handler echoes the method name and arguments back as a two-element list.
        CallHandler handler = (call, result) -> result.success(Arrays.asList(call.method, call.arguments));
        new CallChannel(messenger, "calls", standard).setHandler(handler);
        // setHandler registers, under the channel name, a TaggedHolder whose primary is the
        // handler.
        assertSame(handler, ((TaggedHolder) messenger.handlers.get("calls")).primary);

        assertEquals(Arrays.asList("echo", map("k", 1)), callStandard("calls", "echo", map("k", 1)));
    }

    @Test
    public void handlerFailureAnswersAnErrorWithTheStackTrace() throws Exception {
        new CallChannel(messenger, "calls", json).setHandler((call, result) -> {
            throw new IllegalStateException("boom");
        });
        // A throwing handler gets an error envelope: "error", then the exception message, then a
        // stack trace string naming the exception; the failure is also logged under
        // MethodChannel#calls.
        JSONArray error = callJson("calls", "any", null);
        assertEquals("error", error.get(0));
        assertEquals("boom", error.get(1));
        assertTrue(error.getString(2).contains("IllegalStateException"));
        assertFalse(ShadowLog.getLogsForTag("MethodChannel#calls").isEmpty());

        // A null handler removes the registration, so the channel sends no reply.
        new CallChannel(messenger, "calls", json).setHandler(null);
        assertNull(send("calls", json.encode(map("method", "any"))));
    }

    @Test
    public void codecsRoundTripEachKindOfValue() throws Exception {
        String longText = String.join("", Collections.nCopies(300, "x"));
        String longerText = String.join("", Collections.nCopies(70000, "y"));
        // Strings of 300 and 70000 characters sit next to short ones, so long lengths must
        // round-trip as well.
        List<Object> values = Arrays.asList(null, true, false, 7, 1L << 40, 1.5, "héllo", longText, longerText,
                Arrays.asList(1, "a"), map("k", "v"));
        for (Object value : values) {
            assertEquals(value, standard.decode(standard.encode(value)));
        }

        assertNull(json.decode(json.encode(null)));
        JSONArray decoded = (JSONArray) json.decode(json.encode(values));
        // Indices 1 to 8 decode to equal scalars and strings. Index 0 becomes JSON null, and 9 and
        // 10 come back as JSONArray and JSONObject rather than List and Map.
        for (int i = 1; i < 9; i++) {
            assertEquals(values.get(i), decoded.get(i));
        }
        assertTrue(decoded.isNull(0));
        assertEquals("a", decoded.getJSONArray(9).get(1));
        assertEquals("v", decoded.getJSONObject(10).get("k"));
    }

    @Test
    public void toastShowsTheMessageAndCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A TaggedHolder of kind 0 wrapping an activity acts as the toast handler.
        new CallChannel(messenger, "toast", standard).setHandler(new TaggedHolder(activity, 0, null));

        assertEquals(true, callStandard("toast", "showToast", map("msg", "Hi", "length", "long", "gravity", "top")));
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(Gravity.TOP, toast.getGravity());
        // Top gravity is paired with a y offset of 100.
        assertEquals(100, toast.getYOffset());

        assertEquals(true, callStandard("toast", "cancel", null));
        assertTrue(shadowOf(toast).isCancelled());
        // A second cancel still answers true; an unknown method gets no reply at all.
        assertEquals(true, callStandard("toast", "cancel", null));
        assertNull(sendStandard("toast", "other", null));
    }

    @Test
    public void toastWithABackgroundUsesTheCustomLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CallChannel(messenger, "toast", standard).setHandler(new TaggedHolder(activity, 0, null));

        // Giving a background color switches the toast to a custom layout, and the text color and
        // font size are applied to its text view.
        callStandard("toast", "showToast", map("msg", "Hi", "length", "short", "gravity", "center",
                "bgcolor", 0xFF0000FF, "textcolor", 0xFFFFFF00, "fontSize", 20));
        View view = ShadowToast.getLatestToast().getView();
        // The layout and text view are matched by resource ID.
        assertEquals(0x7f0b0038, shadowOf(view).getSourceLayoutResId());
        TextView text = view.findViewById(0x7f0800c2);
        assertEquals("Hi", text.getText().toString());
        assertEquals(0xFFFFFF00, text.getCurrentTextColor());
        assertEquals(20f, text.getTextSize(), 0.01f);
        // The background drawable gets a color filter, so the background color is applied by
        // tinting.
        assertTrue(text.getBackground().getColorFilter() != null);
    }

    @Test
    public void toastFromAPlainContextShowsAtOnce() {
        // With the application context instead of an activity the toast still shows, and without a
        // gravity argument it sits at the bottom.
        new CallChannel(messenger, "toast", standard).setHandler(new TaggedHolder(RuntimeEnvironment.getApplication(), 0, null));
        callStandard("toast", "showToast", map("msg", "Plain"));
        assertEquals("Plain", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void platformChannelAppliesSystemChromeToTheActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Building kind 12 over the messenger registers flutter/platform_views; a create call
        // there gets no reply.
        new TaggedHolder(messenger, 12);
        assertNull(sendStandard("flutter/platform_views", "create", null));

        new TaggedHolder(messenger, 11);
        JSONArray landscape = new JSONArray().put("DeviceOrientation.landscapeLeft");
        // Kind 11 handles flutter/platform; before any Endpoint is attached, the orientation call
        // still answers with a null result.
        assertTrue(callJson("flutter/platform", "SystemChrome.setPreferredOrientations", landscape).isNull(0));
        TaggedBox box = (TaggedBox) ((TaggedHolder) messenger.handlers.get("flutter/platform")).primary;
        // Attaching an Endpoint for the activity to the registered box is what lets later platform
        // calls reach the activity.
        new TaggedHolder(new Endpoint(activity), box);
        callJson("flutter/platform", "SystemChrome.setPreferredOrientations", landscape);
        // A preference for landscapeLeft alone sets the requested orientation to 0.
        assertEquals(0, activity.getRequestedOrientation());

        callJson("flutter/platform", "SystemChrome.setSystemUIOverlayStyle", map("statusBarColor", 0xFF112233));
        assertEquals(0xFF112233, activity.getWindow().getStatusBarColor());

        // An unknown orientation name produces an error envelope whose message names it;
        // Clipboard.getData gets no reply.
        JSONArray error = callJson("flutter/platform", "SystemChrome.setPreferredOrientations", new JSONArray().put("sideways"));
        assertEquals("No such DeviceOrientation: sideways", error.get(1));
        assertNull(send("flutter/platform", json.encode(map("method", "Clipboard.getData"))));
    }

    @Test
    public void decodersMapFrameworkNames() throws Exception {
        TaggedHolder holder = new TaggedHolder(0);
        // An empty list decodes to -1. With portraitUp listed before landscapeLeft the result is
        // 1, and immersive and edgeToEdge map to 2 and 4. A null mode throws NoSuchFieldException.
        assertEquals(-1, TaggedHolder.decodeOrientations(holder, new JSONArray()));
        assertEquals(1, TaggedHolder.decodeOrientations(holder,
                new JSONArray().put("DeviceOrientation.portraitUp").put("DeviceOrientation.landscapeLeft")));
        assertEquals(Arrays.asList(SystemUiOverlay.TOP_OVERLAYS),
                TaggedHolder.decodeSystemUiOverlays(holder, new JSONArray().put("SystemUiOverlay.top")));
        assertEquals(2, TaggedHolder.decodeSystemUiMode(holder, "SystemUiMode.immersive"));
        assertEquals(4, TaggedHolder.decodeSystemUiMode(holder, "SystemUiMode.edgeToEdge"));
        assertThrows(NoSuchFieldException.class, () -> TaggedHolder.decodeSystemUiMode(holder, null));

        SystemChromeStyle style = TaggedHolder.decodeSystemChromeStyle(holder,
                new JSONObject().put("statusBarIconBrightness", "Brightness.dark"));
        // Brightness.dark decodes to 2; absent brightness fields stay 0, and absent color or flag
        // fields stay null.
        assertEquals(2, style.statusBarIconBrightness);
        assertEquals(0, style.systemNavigationBarIconBrightness);
        assertNull(style.statusBarColor);
        assertNull(style.systemNavigationBarContrastEnforced);
    }

    @Test
    public void repliesDropTheSettingsEntryOrSendTheEncodedValue() {
        ConfigEntry entry = new ConfigEntry(1);
        ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>(Arrays.asList(entry));
        // Dispatching a kind 13 holder removes its entry from the queue.
        new TaggedHolder(entry, 13, new TaggedNode(queue)).dispatch(null);
        assertTrue(queue.isEmpty());

        Injector owner = new Injector();
        owner.value = new TaggedNode(messenger, "reply", json);
        AtomicReference<ByteBuffer> sent = new AtomicReference<>();
        ReplySink sink = sent::set;
        // A kind 0 holder whose owner value carries the codec encodes the dispatched value and
        // passes the buffer to the sink.
        new TaggedHolder(sink, 0, owner).dispatch("value");
        assertEquals("value", json.decode(sent.get()));
    }
}
