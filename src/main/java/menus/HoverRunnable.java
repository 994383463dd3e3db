package menus;

import app.compat.ObjectWriterAdapter;

/**
 * Runs once the pointer has rested on an item: closes the menu shown after the hovered one, then
 * opens the item's submenu when the item is enabled and has one.
 */
public final class HoverRunnable implements Runnable {
    public final ObjectWriterAdapter adapter;
    public final PopupEntry next;
    public final MenuItemEntry item;
    public final MenuModel menu;

    public HoverRunnable(ObjectWriterAdapter adapter, PopupEntry next, MenuItemEntry item, MenuModel menu) {
        this.adapter = adapter;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        // next is null when no menu is shown after the hovered one.
        if (this.next != null) {
            this.next.menu.close();
        }
        // Closing comes first even when no submenu opens, so hovering a plain item still dismisses
        // the deeper menu.
        if (this.item.enabled && this.item.subMenu != null) {
            this.item.subMenu.open();
        }
    }
}
