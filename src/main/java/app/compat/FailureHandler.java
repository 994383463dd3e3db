/*
 * Sends a tagged message to the Android log at debug level; because the class is not final,
 * subclasses can override this.
 */
package app.compat;

import android.util.Log;

public class FailureHandler {
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
