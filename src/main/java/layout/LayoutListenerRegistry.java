/*
 * Copy-on-write list, so iteration sees a snapshot while others add or remove.
 */
package layout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LayoutListenerRegistry {
    public final List<LayoutListener> listeners = new CopyOnWriteArrayList<>();
}
