/*
 * Wraps a mutable long whose setter clamps values below zero to zero. The constructor stores its
 * argument unchanged, so a negative value is possible only when one is passed in at construction.
 * isZero compares the stored value with 0.
 */
package usage.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NonNegativeLong {
    public static final Companion companion = new Companion(null);
    private long value;

    /**
     * No clamping here: new NonNegativeLong(-3).getValue() returns -3.
     */
    public NonNegativeLong(long value) {
        this.value = value;
    }

    public final long getValue() {
        return this.value;
    }

    public final boolean isZero() {
        boolean zero;
        if (this.value == 0L) {
            zero = true;
        } else {
            zero = false;
        }

        return zero;
    }

    public final void setValue(long value) {
        // For example setValue(-3) stores 0 and setValue(9) stores 9.
        this.value = Math.max(value, 0L);
    }

    // Uses the default value when bit 1 is set in mask.
    public NonNegativeLong(long value, int mask, DefaultConstructorMarker marker) {
        // Mask 1 gives 0L regardless of the passed value.
        this((mask & 1) != 0 ? 0L : value);
    }

    /**
     * The companion has no members of its own.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
