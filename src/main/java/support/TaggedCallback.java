package support;

import input.KeyEventCallback;

import org.json.JSONObject;

/**
 * kind picks the role: 11 reads "handled" from the framework's JSON reply (false when there is
 * none) and hands it to the inner kind-10 callback, which completes the key event's callback.
 */
public final class TaggedCallback {
    public final int kind;
    public final Object inner;

    public TaggedCallback(int kind, Object inner) {
        this.kind = kind;
        this.inner = inner;
    }

    public void reply(Object reply) {
        switch (this.kind) {
            case 11:
                // A null reply counts as not handled; optBoolean gives false when "handled" is
                // missing.
                boolean handled = reply != null && ((JSONObject) reply).optBoolean("handled");
                ((TaggedCallback) this.inner).reply(handled);
                break;
            // Other kinds expect a Boolean reply and pass it to the key event callback, null
            // included.
            default:
                ((KeyEventCallback) this.inner).complete((Boolean) reply);
        }
    }
}
