package keys;

import android.view.KeyCharacterMap;

/**
 * Combines a dead key with the character typed after it.
 */
public final class CharacterCombiner {
    private int pendingAccent;

    /**
     * A dead key (the COMBINING_ACCENT bit set) is kept and reported as itself; the next plain
     * character is combined with it through KeyCharacterMap.getDeadChar when they combine.
     */
    public Character apply(int unicodeChar) {
        // COMBINING_ACCENT marks a dead key; the mask strips that flag to leave the accent
        // character.
        if ((unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            int accent = unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
            // Two dead keys in a row are combined with each other; getDeadChar gives 0 when they
            // do not combine, which clears the pending accent.
            this.pendingAccent = this.pendingAccent != 0 ? KeyCharacterMap.getDeadChar(this.pendingAccent, accent) : accent;
            return (char) accent;
        }
        char character = (char) unicodeChar;
        if (this.pendingAccent != 0) {
            int combined = KeyCharacterMap.getDeadChar(this.pendingAccent, unicodeChar);
            // When the pair does not combine, the plain character is returned and the accent is
            // dropped.
            if (combined > 0) {
                character = (char) combined;
            }
            this.pendingAccent = 0;
        }
        return character;
    }
}
