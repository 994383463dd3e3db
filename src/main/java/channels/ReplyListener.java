/*
 * A single-method callback that is handed one value through dispatch.
 */
package channels;

public interface ReplyListener {
    void dispatch(Object value);
}
