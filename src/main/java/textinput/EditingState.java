/*
 * Immutable snapshot of a text and a start and end index into it; the constructor does no range
 * checking.
 */
package textinput;

public final class EditingState {
    public final String text;
    public final int rangeStart;
    public final int rangeEnd;

    public EditingState(String text, int rangeStart, int rangeEnd) {
        this.text = text;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }
}
