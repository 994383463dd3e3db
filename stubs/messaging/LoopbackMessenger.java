/*
 * Stand-in for the Flutter engine's binary messenger: it keeps one handler per channel and hands
 * each message sent on a channel to its handler, answering null when there is none.
 */
package messaging;

import channels.BinaryHandler;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LoopbackMessenger implements Messenger {
    public final Map<String, BinaryHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public void setMessageHandler(String channel, BinaryHandler handler) {
        if (handler == null) {
            this.handlers.remove(channel);
        } else {
            this.handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryReply answer = reply != null ? reply : ignored -> { };
        BinaryHandler handler = this.handlers.get(channel);
        if (handler == null) {
            answer.reply(null);
        } else {
            // Answered before send returns, unlike the engine, which replies asynchronously.
            handler.handleBinaryMessage(message, answer);
        }
    }
}
