/*
 * Stand-in for AndroidX AppCompat's Toolbar, which no registry here serves: its menu host and its
 * item listener.
 */
package androidx.appcompat.widget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import widgets.ToolbarItemListener;

public class Toolbar {
    public final MenuHost menuHost = new MenuHost();
    public ToolbarItemListener onMenuItemClickListener;

    /**
     * The toolbar's menu host: each provider answers whether it handled the selected item.
     */
    public static final class MenuHost {
        public final List<BooleanSupplier> providers = new CopyOnWriteArrayList<>();

        /**
         * Unlike AndroidX, providers here never receive the selected item.
         */
        public boolean onMenuItemSelected() {
            for (BooleanSupplier provider : this.providers) {
                if (provider.getAsBoolean()) {
                    return true;
                }
            }
            return false;
        }
    }
}
