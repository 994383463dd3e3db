package support;

import channels.MessageEncoder;

import construct.InstanceFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import messaging.Messenger;

/**
 * kind picks the role: 0 a basic message channel (messenger, name, codec), 1 allocates rawType
 * without calling a constructor, 2 holds contents (the settings queue, the keyboard manager's
 * responders).
 */
public final class TaggedNode implements InstanceFactory {
    public final int kind;
    public Messenger messenger;
    public String name;
    public Object codec;
    public Class<?> rawType;
    public Type type;
    public Object contents;

    /**
     * Kind 0 sets only messenger, name and codec; the other fields stay null.
     */
    public TaggedNode(Messenger messenger, String name, MessageEncoder codec) {
        this.kind = 0;
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public TaggedNode(Class<?> rawType, Type type) {
        this.kind = 1;
        this.rawType = rawType;
        this.type = type;
    }

    public TaggedNode(Object contents) {
        this.kind = 2;
        this.contents = contents;
    }

    /**
     * Encodes the message, sends it on the channel and hands the decoded reply to the callback.
     */
    public void send(Object message, TaggedCallback callback) {
        // Only valid for kind 0; the other kinds leave messenger and codec null.
        MessageEncoder encoder = (MessageEncoder) this.codec;
        // Decoding happens when the reply arrives, not when send returns.
        this.messenger.send(this.name, encoder.encode(message), reply -> callback.reply(encoder.decode(reply)));
    }

    @Override
    public Object construct() {
        // Uses rawType, which only kind 1 sets.
        try {
            // Allocates rawType without running any constructor or field initializer, so its
            // fields hold default values.
            Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, this.rawType);
        } catch (ReflectiveOperationException e) {
            // Reflection failures, a missing sun.misc.Unsafe included, are wrapped with the
            // generic type named in the message.
            throw new RuntimeException("Unable to create an instance of " + this.type, e);
        }
    }
}
