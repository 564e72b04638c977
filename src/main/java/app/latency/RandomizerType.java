/*
 * Names the ordering strategy for latency tests. Its single constant, ROUND_ROBIN, carries a
 * display label and is the configuration's default.
 */
package app.latency;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RandomizerType implements Serializable {
    ROUND_ROBIN("Round-robin"),
    ;

    private final String label;

    RandomizerType(String label) {
        this.label = label;
    }
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(RandomizerType.values());
}
