/*
 * Holds the Activity that TaggedHandler.apply reads to set orientation and window colors.
 */
package engine;

import android.app.Activity;

public final class Endpoint {
    public final Activity activity;

    public Endpoint(Activity activity) {
        this.activity = activity;
    }
}
