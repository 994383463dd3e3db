package app.compat;

import lambdas.ValueFunction;

/**
 * A specification whose condition did not hold. Mode 1 (strict) throws when the value is asked
 * for, mode 2 (log) hands the message to the handler and gives null, mode 3 (quiet) gives null.
 */
public final class FailedSpecification extends Specification {
    private final Object value;
    private final String tag;
    private final String message;
    private final FailureHandler handler;
    private final int mode;

    public FailedSpecification(Object value, String tag, String message, FailureHandler handler, int mode) {
        this.value = value;
        this.tag = tag;
        this.message = message;
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    public Object getValue() {
        switch (this.mode) {
            case 1:
                // Strict mode fails when the value is read, not when the check failed.
                throw new IllegalStateException(formatMessage(this.value, this.message));
            case 2:
                this.handler.debug(this.tag, formatMessage(this.value, this.message));
                return null;
            // Mode 3, and any mode other than 1 or 2, gives null silently.
            default:
                return null;
        }
    }

    @Override
    public Specification verify(String message, ValueFunction condition) {
        // Once a check has failed, later checks are skipped and this failure is kept, so the first
        // message wins.
        return this;
    }
}
