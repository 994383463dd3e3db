package support;

import android.widget.Toast;

import io.sentry.TaggedHolder;

/**
 * Kind 19, the only one in use: shows the holder's toast.
 */
public final class TaggedRunnable implements Runnable {
    /**
     * Only kind 19 is in use; run casts holder.secondary to Toast, so anything else fails the
     * cast.
     */
    public final int kind;
    public final TaggedHolder holder;

    public TaggedRunnable(int kind, TaggedHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void run() {
        ((Toast) this.holder.secondary).show();
    }
}
