package delivery;

import tasks.ResultCallback;

/**
 * Kind 0, the only one in use: delivers a success with its value.
 */
public final class TaggedDelivery implements Runnable {
    public final ResultCallback callback;
    public final int kind;
    public final Object value;

    public TaggedDelivery(ResultCallback callback, int kind, Object value) {
        this.callback = callback;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        // kind is not read here, so every kind delivers a success.
        this.callback.onSuccess(this.value);
    }
}
