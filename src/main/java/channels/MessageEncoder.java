/*
 * Converts a value to a byte buffer and back; the method codecs build on these two operations.
 */
package channels;

import java.nio.ByteBuffer;

public interface MessageEncoder {
    ByteBuffer encode(Object value);

    Object decode(ByteBuffer message);
}
