/*
 * Callback contract for an outcome: an Object value on success, or an int status on failure.
 */
package tasks;

public interface ResultCallback {
    void onSuccess(Object value);

    void onFailure(int status);
}
