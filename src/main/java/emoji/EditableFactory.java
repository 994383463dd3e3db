package emoji;

import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * The one editable factory that emoji EditTexts share. No emoji library is part of this code, so
 * it makes plain SpannableStringBuilders.
 */
public final class EditableFactory extends Editable.Factory {
    public static final Object LOCK = new Object();
    /**
     * volatile, so other threads see a published instance fully built.
     */
    public static volatile EditableFactory instance;
    public static Class<?> watcherClass;

    @Override
    public Editable newEditable(CharSequence source) {
        return new SpannableStringBuilder(source);
    }
}
