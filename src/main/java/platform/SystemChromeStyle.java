/*
 * Immutable set of status bar and navigation bar style values, all assigned once in the
 * constructor.
 */
package platform;

public final class SystemChromeStyle {
    /**
     * Boxed Integer, so null is possible and distinct from every color value, including 0.
     */
    public final Integer statusBarColor;
    /**
     * Plain int, unlike its boxed neighbours, so it can never be null.
     */
    public final int statusBarIconBrightness;
    /**
     * A boxed Boolean has three states: true, false or null.
     */
    public final Boolean systemStatusBarContrastEnforced;
    public final Integer systemNavigationBarColor;
    public final int systemNavigationBarIconBrightness;
    public final Integer systemNavigationBarDividerColor;
    public final Boolean systemNavigationBarContrastEnforced;

    /**
     * Status bar values come first and navigation bar values after them; swapping two Integer
     * arguments would still compile.
     */
    public SystemChromeStyle(Integer statusBarColor, int statusBarIconBrightness, Boolean systemStatusBarContrastEnforced,
            Integer systemNavigationBarColor, int systemNavigationBarIconBrightness, Integer systemNavigationBarDividerColor,
            Boolean systemNavigationBarContrastEnforced) {
        this.statusBarColor = statusBarColor;
        this.statusBarIconBrightness = statusBarIconBrightness;
        this.systemStatusBarContrastEnforced = systemStatusBarContrastEnforced;
        this.systemNavigationBarColor = systemNavigationBarColor;
        this.systemNavigationBarIconBrightness = systemNavigationBarIconBrightness;
        this.systemNavigationBarDividerColor = systemNavigationBarDividerColor;
        this.systemNavigationBarContrastEnforced = systemNavigationBarContrastEnforced;
    }
}
