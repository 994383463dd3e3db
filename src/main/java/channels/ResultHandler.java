/*
 * Answers one method call in one of three ways: with a result, with an error, or as not
 * implemented.
 */
package channels;

public interface ResultHandler {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
