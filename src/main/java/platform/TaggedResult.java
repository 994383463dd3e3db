package platform;

import channels.CallChannel;
import channels.MethodCodec;
import channels.ResultHandler;

import io.sentry.TaggedHolder;

import messaging.BinaryReply;

/**
 * Kind 1, the only one in use: the result of a method call, encoded with the codec of the channel
 * that the holder serves and sent back on the reply.
 */
public final class TaggedResult implements ResultHandler {
    public final TaggedHolder holder;
    public final int kind;
    public final BinaryReply reply;

    public TaggedResult(TaggedHolder holder, int kind, BinaryReply reply) {
        this.holder = holder;
        this.kind = kind;
        this.reply = reply;
    }

    /**
     * Looked up on each call; holder.secondary must be a CallChannel or the cast throws
     * ClassCastException.
     */
    private MethodCodec codec() {
        return ((CallChannel) this.holder.secondary).codec;
    }

    @Override
    public void success(Object result) {
        // The channel's codec turns the result into the bytes sent on the reply.
        this.reply.reply(codec().encodeSuccess(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        this.reply.reply(codec().encodeError(code, message, details));
    }

    @Override
    public void notImplemented() {
        // A null reply marks the call as not implemented, rather than an encoded error.
        this.reply.reply(null);
    }
}
