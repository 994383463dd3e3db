/*
 * Holds a version's description next to its major, minor and patch numbers, all fixed once the
 * object is built.
 */
package app.compat;

public final class Version {
    public final String description;
    public final int major;
    public final int minor;
    public final int patch;

    public Version(String description, int major, int minor, int patch) {
        this.description = description;
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }
}
