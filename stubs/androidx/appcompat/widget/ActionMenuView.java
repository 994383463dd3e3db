/*
 * Stand-in for AndroidX AppCompat's ActionMenuView, which no registry here serves: only the two
 * listener fields that this code reads.
 */
package androidx.appcompat.widget;

import menus.MenuCallback;

import widgets.MenuItemClickListener;

public class ActionMenuView {
    public MenuItemClickListener onMenuItemClickListener;
    public MenuCallback menuCallback;
}
