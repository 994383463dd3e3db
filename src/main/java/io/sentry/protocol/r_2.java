package io.sentry.protocol;

/**
 * The SDK's name and version.
 */
public final class r_2 {
    public final String name;
    public final String version;

    public r_2(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
