package menus;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * A cascade of popup menus: the handler that times hover callbacks, and the menus showing, outermost
 * first.
 */
public final class CascadingPopup {
    public final Handler handler;
    /**
     * Kept outermost first, so the last element is the innermost menu.
     */
    public final List<PopupEntry> showingMenus = new ArrayList<>();

    public CascadingPopup(Handler handler) {
        this.handler = handler;
    }
}
