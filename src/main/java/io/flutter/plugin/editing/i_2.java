package io.flutter.plugin.editing;

import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import textinput.EditingState;
import textinput.InputConfiguration;

/**
 * The text input plugin: a view, its input method manager, e the input target, f the
 * configuration, h the editing state, i restart pending, j the last input connection, m the last
 * client rectangle, o the last known editing state, p the input connection locked.
 */
public final class i_2 {
    public final View a;
    public final InputMethodManager b;
    public h_2 e;
    public InputConfiguration f;
    public e_2 h;
    public boolean i;
    public InputConnection j;
    public Rect m;
    public EditingState o;
    public boolean p;

    public i_2(View view, InputMethodManager inputMethodManager) {
        this.a = view;
        this.b = inputMethodManager;
        this.h = new e_2(null, view);
        this.h.a(this);
    }

    // Called before a new client is set; nothing of its effect is left in this code.
    public void d() { }

    // Called with the new client's configuration; nothing of its effect is left in this code.
    public void e(InputConfiguration configuration) { }
}
