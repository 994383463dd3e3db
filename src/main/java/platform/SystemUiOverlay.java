/*
 * Overlay kinds, each carrying an encoded string name such as SystemUiOverlay.top.
 */
package platform;

public enum SystemUiOverlay {
    TOP_OVERLAYS("SystemUiOverlay.top"),
    BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

    public final String encodedName;

    SystemUiOverlay(String encodedName) {
        this.encodedName = encodedName;
    }
}
