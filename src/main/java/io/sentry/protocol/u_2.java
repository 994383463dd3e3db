package io.sentry.protocol;

import checks.Checks;

import java.util.Objects;

/**
 * A package, by name and version.
 */
public final class u_2 {
    public final String name;
    public final String version;

    public u_2(String name, String version) {
        this.name = Checks.requireNonNull(name, "name is required.");
        this.version = Checks.requireNonNull(version, "version is required.");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof u_2 && name.equals(((u_2) other).name) && version.equals(((u_2) other).version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version);
    }
}
