package toasts;

import android.widget.Toast;

import io.sentry.TaggedHolder;

/**
 * Drops the holder's toast once it is hidden.
 */
public final class ToastCallback extends Toast.Callback {
    public final TaggedHolder holder;

    public ToastCallback(TaggedHolder holder) {
        this.holder = holder;
    }

    /**
     * Drops the holder's reference once the toast is reported hidden, so secondary reads null
     * afterwards.
     */
    @Override
    public void onToastHidden() {
        this.holder.secondary = null;
    }
}
