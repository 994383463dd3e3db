/*
 * Callbacks for a pointer entering and leaving one item of a menu model.
 */
package widgets;

import menus.MenuItemEntry;
import menus.MenuModel;

public interface MenuHoverListener {
    void onItemHoverEnter(MenuModel menu, MenuItemEntry item);

    void onItemHoverExit(MenuModel menu, MenuItemEntry item);
}
