/*
 * A toolbar item listener that only keeps the action bar owner it was built with.
 */
package actionbar;

import widgets.ToolbarItemListener;

public final class ActionBarItemListener implements ToolbarItemListener {
    public final ActionBarOwner owner;

    public ActionBarItemListener(ActionBarOwner owner) {
        this.owner = owner;
    }
}
