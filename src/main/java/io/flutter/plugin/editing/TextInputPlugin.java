package io.flutter.plugin.editing;

import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import textinput.EditingState;
import textinput.InputConfiguration;

/**
 * The text input plugin: its view and input method manager, the current input target and
 * configuration, the editable state, whether an input restart is pending, the last input
 * connection and client rectangle, the last known editing state, and whether the input
 * connection is locked.
 */
public final class TextInputPlugin {
    public final View view;
    public final InputMethodManager inputMethodManager;
    public InputTarget inputTarget;
    public InputConfiguration configuration;
    public ListenableEditingState editable;
    public boolean restartInputPending;
    public InputConnection lastInputConnection;
    public Rect lastClientRect;
    public EditingState lastKnownEditingState;
    public boolean inputConnectionLocked;

    public TextInputPlugin(View view, InputMethodManager inputMethodManager) {
        this.view = view;
        this.inputMethodManager = inputMethodManager;
        // Starts with no editing state; it is filled in later through setEditingState.
        this.editable = new ListenableEditingState(null, view);
        // The plugin is always the first listener of its own editable.
        this.editable.addEditingStateListener(this);
    }

    // Called before a new client is set; nothing of its effect is left in this code.
    public void notifyViewExited() { }

    // Called with the new client's configuration; nothing of its effect is left in this code.
    public void updateAutofillConfiguration(InputConfiguration configuration) { }
}
