/*
 * Handles one raw binary message together with the reply object passed alongside it.
 */
package channels;

import messaging.BinaryReply;

import java.nio.ByteBuffer;

public interface BinaryHandler {
    void handleBinaryMessage(ByteBuffer message, BinaryReply reply);
}
