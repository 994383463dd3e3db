/*
 * Immutable holder for a list of display features whose element type is left open.
 */
package windowinfo;

import java.util.List;

public final class LayoutInfo {
    public final List<?> displayFeatures;

    public LayoutInfo(List<?> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
