/*
 * Holds a non-null value with a tag, verification mode and failure handler, and checks conditions
 * against that value.
 */
package app.compat;

import enums.IntEnumChecks;

import lambdas.ValueFunction;

import runtime.RuntimeChecks;

public final class ValueSpecification extends Specification {
    public final FailureHandler failureHandler;
    public final String tag;
    public final Object value;
    public final int verificationMode;

    public ValueSpecification(Object value, int verificationMode, FailureHandler failureHandler) {
        super();
        RuntimeChecks.checkParameter(value, "value");
        IntEnumChecks.checkParameter(verificationMode, "verificationMode");
        this.value = value;
        this.tag = "h";
        this.verificationMode = verificationMode;
        this.failureHandler = failureHandler;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final Specification verify(String message, ValueFunction condition) {
        // The condition's result is cast to Boolean; true returns this instance so checks chain,
        // and false returns a FailedSpecification carrying value, tag, message, handler and mode.
        return ((Boolean)condition.invoke(this.value)).booleanValue() ? this : new FailedSpecification(this.value, this.tag, message, this.failureHandler, this.verificationMode);
    }
}
