/*
 * Pairs an Android context with the creation input, both fixed at construction.
 */
package creation;

import android.content.Context;

public final class CreationContext {
    public final Context context;
    public final CreationInput input;

    public CreationContext(Context context, CreationInput input) {
        this.context = context;
        this.input = input;
    }
}
