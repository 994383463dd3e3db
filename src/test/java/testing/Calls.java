package testing;

import static org.junit.Assert.assertEquals;

import channels.StandardCodec;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;
import messaging.Messenger;

/**
 * The engine's side of a channel: sends a message and gives back the reply.
 */
public final class Calls {
    private Calls() {
    }

    public static ByteBuffer send(Messenger messenger, String channel, ByteBuffer message) {
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        // The reply is seen only if the messenger answers before send returns; otherwise this
        // gives null.
        messenger.send(channel, message, reply::set);
        return reply.get();
    }

    /** Sends a standard call; its arguments hold no doubles, which would need aligning. */
    public static ByteBuffer sendStandard(Messenger messenger, String channel, String method, Object arguments) {
        ByteBuffer name = StandardCodec.INSTANCE.encode(method);
        ByteBuffer args = StandardCodec.INSTANCE.encode(arguments);
        // Method name and arguments are joined in one buffer; flip makes it readable from the
        // start.
        return send(messenger, channel, ByteBuffer.allocate(name.remaining() + args.remaining()).put(name).put(args).flip());
    }

    /** Decodes the result of a standard success reply. */
    public static Object result(ByteBuffer reply) {
        // A success reply starts with the byte 0, followed by the encoded result.
        assertEquals(0, reply.get());
        return StandardCodec.INSTANCE.decode(reply);
    }
}
