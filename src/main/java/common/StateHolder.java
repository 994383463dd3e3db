/*
 * Wraps one state object, set at construction and never replaced.
 */
package common;

public final class StateHolder {
    public final Object state;

    public StateHolder(Object state) {
        this.state = state;
    }
}
