/*
 * Pairs an EventType with an optional Bundle, and the event id used for Handler messages is the
 * type's code. Two events are equal when their types match and their bundles are equal or both
 * null, and the hash combines the same two parts.
 */
package app.eventengine;

import android.os.Bundle;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TmEvent {

    /**
     * Holds no members.
     */
    public static final Companion Companion = new Companion(null);
    private final Bundle bundle;
    private final EventType eventType;


    public TmEvent(EventType eventType, Bundle bundle) {
        Intrinsics.checkNotNullParameter(eventType, "eventType");
        this.eventType = eventType;
        this.bundle = bundle;
    }


    public final Bundle getBundle() {
        return this.bundle;
    }

    public final int getEventId() {
        return this.eventType.getCode();
    }

    public final EventType getEventType() {
        return this.eventType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TmEvent)) {
            return false;
        }
        TmEvent that = (TmEvent) other;
        if (this.eventType != that.eventType) {
            return false;
        }
        return Intrinsics.areEqual(this.bundle, that.bundle);
    }

    @Override
    public int hashCode() {
        // The type's hash times 31 plus the bundle's hash, or plus 0 when there is no bundle.
        int result = this.eventType.hashCode() * 31;
        Bundle bundle = this.bundle;
        return result + (bundle == null ? 0 : bundle.hashCode());
    }

    @Override
    public String toString() {
        return "TMEvent(eventType=" + this.eventType + ", bundle=" + this.bundle + ")";
    }



    /**
     * Each code equals its ordinal, which EventEngine relies on when it turns a message id back
     * into a type.
     */
    public enum EventType {
        TIME_EVENT(0),
        REDIALING_EVENT(1);

        private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
        private final int code;

        EventType(int code) {
            this.code = code;
        }



        public final int getCode() {
            return this.code;
        }
    }

    /**
     * When bit 2 of the mask is set, the bundle argument is ignored and null is used, so mask 2
     * gives a null bundle and mask 0 keeps the one passed; the marker argument is not read.
     */
    public TmEvent(EventType eventType, Bundle bundle, int defaultConstructorMarker, DefaultConstructorMarker defaultConstructorMarker2) {
        this(eventType, (defaultConstructorMarker & 2) != 0 ? null : bundle);
    }



    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
