package checks;

public final class Checks {
    private Checks() {
    }

    /**
     * Returns the object, or throws IllegalArgumentException with the message when it is null.
     */
    public static <T> T requireNonNull(T object, String message) {
        // Throws IllegalArgumentException, not the NullPointerException that
        // Objects.requireNonNull throws.
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
        return object;
    }
}
