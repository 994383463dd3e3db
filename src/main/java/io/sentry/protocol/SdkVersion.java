/*
 * Immutable pair of SDK name and version strings, with no null checks.
 */
package io.sentry.protocol;

/**
 * The SDK's name and version.
 */
public final class SdkVersion {
    public final String name;
    public final String version;

    public SdkVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
