/*
 * Sends ByteBuffer messages on named channels and sets a handler for each channel name.
 */
package messaging;

import channels.BinaryHandler;

import java.nio.ByteBuffer;

public interface Messenger {
    void setMessageHandler(String channel, BinaryHandler handler);

    void send(String channel, ByteBuffer message, BinaryReply reply);
}
