package io.sentry;

/**
 * Writes an object tree: beginObject and endObject open and close a map, beginArray and endArray
 * a list, and name names the next value.
 */
public interface ObjectWriter {
    ObjectWriter beginObject();

    ObjectWriter endObject();

    ObjectWriter beginArray();

    ObjectWriter endArray();

    ObjectWriter name(String name);

    ObjectWriter value(String value);

    ObjectWriter value(boolean value);

    /**
     * The boxed form takes a Boolean that may be null.
     */
    ObjectWriter value(Boolean value);

    /**
     * Each method returns a writer, so calls can be chained.
     */
    ObjectWriter value(Number value);

    ObjectWriter value(double value);

    ObjectWriter value(long value);

    ObjectWriter nullValue();

    ObjectWriter value(ILogger logger, Object value);

    ObjectWriter s();

    void setLenient(boolean lenient);
}
