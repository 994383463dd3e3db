/*
 * A single-method target that is sent one encoded message as a byte buffer.
 */
package channels;

import java.nio.ByteBuffer;

public interface ReplySink {
    void send(ByteBuffer message);
}
