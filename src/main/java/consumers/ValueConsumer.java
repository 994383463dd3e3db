/*
 * A single-method callback that takes one value of any type.
 */
package consumers;

public interface ValueConsumer {
    void accept(Object value);
}
