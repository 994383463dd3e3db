/*
 * Immutable package identity built from a name and a version, each passed through
 * Checks.requireNonNull. equals and hashCode use exactly these two fields, so packages that are
 * equal also hash alike in sets and maps.
 */
package io.sentry.protocol;

import checks.Checks;

import java.util.Objects;

/**
 * A package, by name and version.
 */
public final class SentryPackage {
    public final String name;
    public final String version;

    public SentryPackage(String name, String version) {
        this.name = Checks.requireNonNull(name, "name is required.");
        this.version = Checks.requireNonNull(version, "version is required.");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SentryPackage && name.equals(((SentryPackage) other).name) && version.equals(((SentryPackage) other).version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version);
    }
}
