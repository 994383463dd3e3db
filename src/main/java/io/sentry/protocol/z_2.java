package io.sentry.protocol;

/**
 * A thread: c id, d priority, e name, f state, g ignored, i daemon, k stack trace.
 */
public final class z_2 {
    public Long c;
    public Integer d;
    public String e;
    public String f;
    public Boolean g;
    public Boolean i;
    public y_2 k;
}
