/*
 * Reports the vendor API level of the window extensions, returning 0 when the extensions classes
 * are absent or the call is unsupported.
 */
package app.compat;

import androidx.window.extensions.WindowExtensionsProvider;

import runtime.ClassRefs;

public abstract class WindowExtensionsUtil
{

    public static int getVendorApiLevel() {
        int vendorApiLevel;
        try {
            vendorApiLevel = WindowExtensionsProvider.getWindowExtensions().getVendorApiLevel();
        } catch (NoClassDefFoundError | UnsupportedOperationException e) {
            vendorApiLevel = 0;
        }
        return vendorApiLevel;
    }
    
    // Resolves the class reference once; the result is not kept.
    static {
        ClassRefs.of(WindowExtensionsUtil.class).simpleName();
    }
}
