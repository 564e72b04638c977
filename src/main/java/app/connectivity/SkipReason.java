/*
 * Reasons a connection test round is skipped, each with an integer code that is reported and saved
 * through TimeSource. The codes do not follow declaration order: NO_NETWORK is 6 and OTHER is 5.
 * Lookups therefore compare codes rather than ordinals.
 */
package app.connectivity;

import java.util.Iterator;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum SkipReason {
    NONE(0),
    SERVICE_STATE(1),
    DOZE_MODE(2),
    ROAMING(3),
    PERMISSION_MODULE_DISABLED(4),
    NO_NETWORK(6),
    OTHER(5);

    private static final EnumEntries codeMap = EnumEntriesKt.enumEntries(values());
    public static final SkipReasonLookup lookup = new SkipReasonLookup(null);
    private final int code;

    public static EnumEntries getCodeMap() {
        return SkipReason.codeMap;
    }

    SkipReason(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    public static final class SkipReasonLookup {
        // Falls back to NONE when no entry carries the given code.
        public final SkipReason findByCode(int code) {
            Iterator iterator = SkipReason.getCodeMap().iterator();

            Object candidate;
            do {
                if (!iterator.hasNext()) {
                    candidate = null;
                    break;
                }

                candidate = iterator.next();
            } while(((SkipReason)candidate).getCode() != code);

            SkipReason found = (SkipReason)candidate;

            return found == null? SkipReason.NONE: found;
        }

        private SkipReasonLookup() {
        }

        public SkipReasonLookup(DefaultConstructorMarker marker) {
            this();
        }
    }
}
