package channels;

import java.nio.ByteBuffer;

/**
 * Encodes method calls and their answers on a channel.
 */
public interface MethodCodec extends MessageEncoder {
    IncomingCall decodeCall(ByteBuffer message);

    ByteBuffer encodeSuccess(Object result);

    ByteBuffer encodeError(String code, String message, Object details);

    /**
     * Uses the code "error" when the caller gives none.
     */
    default ByteBuffer encodeError(String message, Object details) {
        return encodeError("error", message, details);
    }
}
