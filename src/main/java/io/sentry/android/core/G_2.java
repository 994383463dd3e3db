/*
 * Holds a single u0_2 reference, fixed at construction.
 */
package io.sentry.android.core;

import io.sentry.u0_2;

public final class G_2 {
    public final u0_2 value;

    public G_2(u0_2 value) {
        this.value = value;
    }
}
