/*
 * An interface with no methods that is passed to a collector's emit.
 */
package coroutines;

public interface ContinuationHandle {
}
