/*
 * Where a work time falls relative to a test window: before, inside or after.
 */
package ixnebex.work;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WindowPosition {
    BEFORE,
    INSIDE,
    AFTER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
