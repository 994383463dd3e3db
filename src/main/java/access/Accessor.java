/*
 * Keeps one shared instance whose only job is to turn off Java access checks on a reflective
 * member passed to it.
 */
package access;

import java.lang.reflect.AccessibleObject;

public final class Accessor {
    public static final Accessor INSTANCE = new Accessor();

    private Accessor() {
    }

    public void makeAccessible(AccessibleObject object) {
        object.setAccessible(true);
    }
}
