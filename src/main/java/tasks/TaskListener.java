/*
 * Callback interface that takes one TaskHandle and returns nothing.
 */
package tasks;

public interface TaskListener {
    void removeListener(TaskHandle task);
}
