/*
 * An empty class that is not final; it carries nothing itself and can be subclassed.
 */
package creation;

public class CreationInput {
}
