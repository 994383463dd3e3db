/*
 * Produces an object on request; the implementations shown here make a new one on each call.
 */
package construct;

public interface InstanceFactory {
    Object construct();
}
