package channels;

import io.sentry.TaggedHolder;

import messaging.Messenger;

/**
 * A named method channel on a messenger.
 */
public final class CallChannel {
    public final Messenger messenger;
    public final String name;
    public final MethodCodec codec;

    /**
     * The codec given here decodes every call and encodes every answer on this channel.
     */
    public CallChannel(Messenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /**
     * The holder decodes each call with this channel's codec and hands it to the handler; null
     * unregisters.
     */
    public void setHandler(CallHandler handler) {
        // Kind 14 picks the holder's role that decodes calls for this channel.
        this.messenger.setMessageHandler(this.name, handler == null ? null : new TaggedHolder(handler, 14, this));
    }
}
