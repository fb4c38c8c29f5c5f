/*
 * Supplies a single shared options value with no settings, whose equality checks only null option
 * values and whose hash is a constant.
 */
package app.signin;

import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.internal.K_2;

import java.util.Arrays;

public final class NoOptions implements e_2 {
    /**
     * Shared instance, so callers need not construct their own.
     */
    public static final NoOptions INSTANCE = new NoOptions();

    @Override
    public boolean equals(Object obj) {
        // Every option value is unset, so each field comparison is between two nulls.
        return obj == this || ((obj instanceof NoOptions) && (K_2.l(null, null) && K_2.l(null, null) && K_2.l(null, null) && K_2.l(null, null) && K_2.l(null, null)));
    }

    @Override
    public int hashCode() {
        // Hashes a fixed nine-element array, so every instance yields the same hash.
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
