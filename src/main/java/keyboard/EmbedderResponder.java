/*
 * A repeated down event for a key that is already held overwrites its stored key code. Actions
 * other than down and up change nothing, and the callback always receives false.
 */
package keyboard;

import android.view.KeyEvent;

import input.KeyEventCallback;

import java.util.HashMap;

/**
 * Keeps which keys are down, by scan code, and leaves the event unhandled.
 */
public final class EmbedderResponder implements KeyResponder {
    public final HashMap<Long, Long> pressedKeys = new HashMap<>();

    @Override
    public void handleKeyEvent(KeyEvent event, KeyEventCallback callback) {
        long scanCode = event.getScanCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            this.pressedKeys.put(scanCode, (long) event.getKeyCode());
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            this.pressedKeys.remove(scanCode);
        }
        callback.complete(false);
    }
}
