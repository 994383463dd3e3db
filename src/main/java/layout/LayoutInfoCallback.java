/*
 * Receives an activity together with a LayoutInfo value.
 */
package layout;

import android.app.Activity;

import windowinfo.LayoutInfo;

public interface LayoutInfoCallback {
    void onLayoutInfoChanged(Activity activity, LayoutInfo info);
}
