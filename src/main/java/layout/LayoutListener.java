package layout;

import android.app.Activity;

import consumers.ValueConsumer;

import java.util.concurrent.Executor;

import windowinfo.LayoutInfo;

/**
 * A consumer of one activity's layout info, called on its executor; lastInfo is the latest info.
 */
public final class LayoutListener {
    public final Activity activity;
    public final Executor executor;
    public final ValueConsumer consumer;
    /**
     * The only mutable field; it starts null until something sets it.
     */
    public LayoutInfo lastInfo;

    public LayoutListener(Activity activity, Executor executor, ValueConsumer consumer) {
        this.activity = activity;
        this.executor = executor;
        this.consumer = consumer;
    }
}
