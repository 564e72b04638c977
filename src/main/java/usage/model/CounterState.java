/*
 * Mutable counter state with an active flag, an enabled flag and a count. setCount clamps
 * negatives to 0, and switching active off also resets the count to 0. The enabled flag never
 * affects the count.
 */
package usage.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CounterState {
    private int count;
    private boolean enabled;
    private boolean active;

    /**
     * The count is stored without clamping, so a negative initial value stays until setCount is
     * called.
     */
    public CounterState(boolean active, int count, boolean enabled) {
        this.enabled = enabled;
        this.count = count;
        this.active = active;
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setActive(boolean active) {
        this.active = active;
        // Only deactivation resets the count; setActive(true) leaves it unchanged.
        if (!active) {
            this.setCount(0);
        }

    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setCount(int count) {
        // For example setCount(-5) stores 0 and setCount(7) stores 7.
        this.count = Math.max(count, 0);
    }

    // Uses the default value for every argument whose bit is set in mask.
    public CounterState(boolean active, int count, boolean enabled, int mask, DefaultConstructorMarker marker) {
        // For example mask 5 (1+4) forces active and enabled to false and keeps the given count
        // unclamped.
        this((mask & 1) != 0 ? false : active, (mask & 2) != 0 ? 0 : count, (mask & 4) != 0 ? false : enabled);
    }
}
