/*
 * Kinds of work that WorkQueue schedules; markWorkDone records both connection-test variants as
 * the same completion.
 */
package ixnebex.work;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WorkType {
    WORK_CONNECTION_TEST,
    WORK_CONNECTION_TEST_SKIPPED,
    WORK_TRACEROUTE,
    WORK_LATENCY_SCAN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
