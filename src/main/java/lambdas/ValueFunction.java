/*
 * Single-method function from one Object value to another.
 */
package lambdas;

public interface ValueFunction {
    Object invoke(Object value);
}
