/*
 * Receives the single value that a Consumer proxy's accept call hands on.
 */
package callbacks;

public interface ConsumerCallback {
    void accept(Object value);
}
