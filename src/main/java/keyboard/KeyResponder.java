/*
 * Takes one key event and a callback to complete with the result.
 */
package keyboard;

import android.view.KeyEvent;

import input.KeyEventCallback;

public interface KeyResponder {
    void handleKeyEvent(KeyEvent event, KeyEventCallback callback);
}
