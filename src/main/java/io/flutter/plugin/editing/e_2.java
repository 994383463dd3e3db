package io.flutter.plugin.editing;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import textinput.EditingState;

/**
 * An editing state and the listeners that follow it.
 */
public final class e_2 {
    public EditingState state;
    public final View view;
    public final List<Object> listeners = new ArrayList<>();

    public e_2(EditingState state, View view) {
        this.state = state;
        this.view = view;
    }

    public void a(Object listener) {
        this.listeners.add(listener);
    }

    public void e(Object listener) {
        this.listeners.remove(listener);
    }

    public void f(EditingState state) {
        this.state = state;
    }
}
