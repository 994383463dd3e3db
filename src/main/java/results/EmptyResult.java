/*
 * One shared instance; the private constructor prevents creating others.
 */
package results;

public final class EmptyResult {
    public static final EmptyResult instance = new EmptyResult();

    private EmptyResult() {
    }
}
