package text;

public final class TextChecks {
    private TextChecks() {
    }

    /**
     * True when the text is empty or holds only whitespace.
     */
    public static boolean isBlank(String value) {
        // An empty string skips the loop and counts as blank; null throws NullPointerException.
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
