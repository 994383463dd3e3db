/*
 * Stand-in for the vendor window extensions of androidx.window.extensions. This machine has none,
 * so it throws UnsupportedOperationException, as a device without them does.
 */
package androidx.window.extensions;

public final class WindowExtensionsProvider {
    private WindowExtensionsProvider() {
    }

    public static WindowExtensions getWindowExtensions() {
        throw new UnsupportedOperationException("No vendor window extensions on this device");
    }
}
