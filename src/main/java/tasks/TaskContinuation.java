/*
 * Single hook that maps a finished TaskHandle to the next value; TaskHandle.chain casts that value
 * to a TaskHandle.
 */
package tasks;

public interface TaskContinuation {
    Object unwrapResult(TaskHandle task);
}
