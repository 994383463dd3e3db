package menus;

/**
 * A menu item: whether it is enabled, and its submenu, null when it has none.
 */
public final class MenuItemEntry {
    public final boolean enabled;
    public final MenuModel subMenu;

    /**
     * subMenu may be null; HoverRunnable checks it before opening.
     */
    public MenuItemEntry(boolean enabled, MenuModel subMenu) {
        this.enabled = enabled;
        this.subMenu = subMenu;
    }
}
