package io.sentry;

/**
 * A value that writes itself.
 */
public interface JsonSerializable {
    /**
     * Writes this value's fields through the writer.
     */
    void serialize(ObjectWriter writer, ILogger logger);
}
