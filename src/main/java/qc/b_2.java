/*
 * Wraps an enum entries array in a c_2 list after a null check.
 */
package qc;

import kotlin.jvm.internal.Intrinsics;

public abstract class b_2 {
    public static final a_2 a(Enum[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        return new c_2(entries);
    }
}
