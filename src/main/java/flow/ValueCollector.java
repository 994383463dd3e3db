/*
 * Takes each emitted value together with a continuation handle and returns an object result.
 */
package flow;

import coroutines.ContinuationHandle;

public interface ValueCollector {
    Object emit(Object value, ContinuationHandle continuation);
}
