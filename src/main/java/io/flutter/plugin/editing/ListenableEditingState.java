/*
 * Keeps the current editing state and a list of listeners. setEditingState replaces the state
 * without calling any listener.
 */
package io.flutter.plugin.editing;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import textinput.EditingState;

/**
 * An editing state and the listeners that follow it.
 */
public final class ListenableEditingState {
    public EditingState state;
    public final View view;
    /**
     * Listeners are plain Objects kept in the order they were added; adding the same listener
     * twice keeps both entries.
     */
    public final List<Object> listeners = new ArrayList<>();

    public ListenableEditingState(EditingState state, View view) {
        this.state = state;
        this.view = view;
    }

    public void addEditingStateListener(Object listener) {
        this.listeners.add(listener);
    }

    public void removeEditingStateListener(Object listener) {
        // Removes only the first entry that matches by equals; a listener that is not in the list
        // is ignored.
        this.listeners.remove(listener);
    }

    public void setEditingState(EditingState state) {
        this.state = state;
    }
}
