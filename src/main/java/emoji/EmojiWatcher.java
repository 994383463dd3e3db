package emoji;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches an EditText for emoji. No emoji library is part of this code, so it keeps its EditText
 * and processes nothing.
 */
public final class EmojiWatcher implements TextWatcher {
    public final EditText editText;

    public EmojiWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * All three callbacks leave the text untouched, so typing behaves as in a plain EditText.
     */
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
    }
}
