/*
 * Stand-in for the vendor window extensions' interface of androidx.window.extensions.
 */
package androidx.window.extensions;

public interface WindowExtensions {
    int getVendorApiLevel();
}
