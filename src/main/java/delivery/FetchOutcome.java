/*
 * Pairs a status code with a value, both fixed at construction.
 */
package delivery;

public final class FetchOutcome {
    public final int status;
    public final Object value;

    public FetchOutcome(int status, Object value) {
        this.status = status;
        this.value = value;
    }
}
