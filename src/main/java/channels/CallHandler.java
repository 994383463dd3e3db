/*
 * Receives each decoded method call together with the result handler that answers it.
 */
package channels;

public interface CallHandler {
    void onMethodCall(IncomingCall call, ResultHandler result);
}
