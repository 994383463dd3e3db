/*
 * Example that registers the toast handler on a loopback messenger and sends a JSON showToast
 * call, then prints the first element of the reply envelope and the text of the latest toast. It
 * then builds a small nested map with ObjectWriterAdapter and prints it. Robolectric supplies the
 * Activity and the toast shadow, so this runs as a test.
 */
package example;

import android.app.Activity;
import app.compat.ObjectWriterAdapter;
import channels.CallChannel;
import channels.JsonCodec;
import io.sentry.TaggedHolder;
import java.util.HashMap;
import java.util.Map;
import messaging.LoopbackMessenger;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: Robolectric stands in for Android and the loopback messenger for the engine.
 * It shows a toast through the toast channel, then writes a map through the object writer.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopbackMessenger messenger = new LoopbackMessenger();
        // Kind 0 wrapping an activity is the toast handler, and the channel decodes calls with the
        // JSON codec.
        new CallChannel(messenger, "toast", JsonCodec.INSTANCE).setHandler(new TaggedHolder(activity, 0, null));

        Map<String, Object> arguments = new HashMap<>();
        arguments.put("msg", "Hello from the toast channel");
        arguments.put("length", "short");
        arguments.put("gravity", "bottom");
        Map<String, Object> call = new HashMap<>();
        call.put("method", "showToast");
        call.put("args", arguments);
        // Element 0 of a success envelope holds the handler's result, which ChannelsTest shows is
        // true for showToast.
        messenger.send("toast", JsonCodec.INSTANCE.encode(call), reply -> {
            JSONArray envelope = (JSONArray) JsonCodec.INSTANCE.decode(reply);
            System.out.println("reply: " + envelope.opt(0));
        });
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        HashMap<String, Object> root = new HashMap<>();
        // The cast to Number selects the Number overload of value, so 2 is stored as a number,
        // just like 3 in ObjectWriterTest.
        new ObjectWriterAdapter(root)
                .name("name").value("example")
                .name("nested").beginObject().name("count").value((Number) 2).endObject()
                .name("list").beginArray().value("a").value(true).endArray();
        System.out.println("map: " + root);
    }
}
