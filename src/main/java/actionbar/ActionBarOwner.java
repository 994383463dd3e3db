package actionbar;

import android.view.Window;

/**
 * The action bar that owns a toolbar's item listener, and its window callback.
 */
public final class ActionBarOwner {
    public final Window.Callback windowCallback;

    /**
     * The window callback is set only here and never changes.
     */
    public ActionBarOwner(Window.Callback windowCallback) {
        this.windowCallback = windowCallback;
    }
}
