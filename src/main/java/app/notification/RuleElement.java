/*
 * Immutable scheduling rule: a start and end hour of day, a recurrence count and interval, an
 * event count, a message delay in minutes, redial duration bounds and a redial time span in
 * seconds, plus a type string. Only the type is null-checked; the nine ints are stored without
 * range checks, so a start hour later than the end hour is kept as given. equals, hashCode and
 * toString use all ten fields.
 */
package app.notification;

import kotlin.jvm.internal.Intrinsics;

public final class RuleElement {
    /**
     * No bounds are enforced, and this class does not decide whether the end hour is inclusive.
     */
    private final int hourOfDayEnd;
    private final int hourOfDayStart;
    private final int messageTransmissionDelayMinutes;
    private final int numOfEvents;
    private final int recurrency;
    /**
     * Units follow the name suffixes: seconds here and for the redial fields, minutes for the
     * message delay; nothing converts between them.
     */
    private final int recurrencyIntervalSec;
    /**
     * Max and min are not checked against each other, so a max below the min is kept as is.
     */
    private final int redialCallMinuteDurationMaxSeconds;
    private final int redialCallMinuteDurationMinSeconds;
    private final int redialCallTimeSpanSeconds;
    private final String type;

    /**
     * Nine int parameters in a row mean a swapped pair still compiles; callers must match this
     * exact order.
     */
    public RuleElement(int hourOfDayStart, int hourOfDayEnd, int recurrency, int recurrencyIntervalSec, int numOfEvents, int messageTransmissionDelayMinutes, int redialCallMinuteDurationMinSeconds, int redialCallMinuteDurationMaxSeconds, int redialCallTimeSpanSeconds, String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.hourOfDayStart = hourOfDayStart;
        this.hourOfDayEnd = hourOfDayEnd;
        this.recurrency = recurrency;
        this.recurrencyIntervalSec = recurrencyIntervalSec;
        this.numOfEvents = numOfEvents;
        this.messageTransmissionDelayMinutes = messageTransmissionDelayMinutes;
        this.redialCallMinuteDurationMinSeconds = redialCallMinuteDurationMinSeconds;
        this.redialCallMinuteDurationMaxSeconds = redialCallMinuteDurationMaxSeconds;
        this.redialCallTimeSpanSeconds = redialCallTimeSpanSeconds;
        this.type = type;
    }

    public final int getHourOfDayEnd() {
        return this.hourOfDayEnd;
    }

    public final int getHourOfDayStart() {
        return this.hourOfDayStart;
    }

    public final int getMessageTransmissionDelayMinutes() {
        return this.messageTransmissionDelayMinutes;
    }

    public final int getNumOfEvents() {
        // The rule's own count; nothing in this class links it to TaskConfig.getNumOfEvents.
        return this.numOfEvents;
    }

    public final int getRecurrency() {
        return this.recurrency;
    }

    public final int getRecurrencyIntervalSec() {
        return this.recurrencyIntervalSec;
    }

    public final int getRedialCallMinuteDurationMaxSeconds() {
        return this.redialCallMinuteDurationMaxSeconds;
    }

    public final int getRedialCallMinuteDurationMinSeconds() {
        return this.redialCallMinuteDurationMinSeconds;
    }

    public String getType() {
        return this.type;
    }

    public final int getRedialCallTimeSpanSeconds() {
        return this.redialCallTimeSpanSeconds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RuleElement)) {
            return false;
        }
        RuleElement other = (RuleElement) o;
        // Fields are compared in constructor order, with the only reference field, type, compared
        // last.
        if (hourOfDayStart != other.hourOfDayStart) {
            return false;
        }
        if (hourOfDayEnd != other.hourOfDayEnd) {
            return false;
        }
        if (recurrency != other.recurrency) {
            return false;
        }
        if (recurrencyIntervalSec != other.recurrencyIntervalSec) {
            return false;
        }
        if (numOfEvents != other.numOfEvents) {
            return false;
        }
        if (messageTransmissionDelayMinutes != other.messageTransmissionDelayMinutes) {
            return false;
        }
        if (redialCallMinuteDurationMinSeconds != other.redialCallMinuteDurationMinSeconds) {
            return false;
        }
        if (redialCallMinuteDurationMaxSeconds != other.redialCallMinuteDurationMaxSeconds) {
            return false;
        }
        if (redialCallTimeSpanSeconds != other.redialCallTimeSpanSeconds) {
            return false;
        }
        if (!Intrinsics.areEqual(type, other.type)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // E.g. start 8 and end 20 give 8*31+20 = 268 at the first step; each later field
        // multiplies the running value by 31 before adding, and type.hashCode comes last.
        return ((((((((hourOfDayStart * 31 + hourOfDayEnd) * 31 + recurrency) * 31 + recurrencyIntervalSec) * 31
                + numOfEvents) * 31 + messageTransmissionDelayMinutes) * 31 + redialCallMinuteDurationMinSeconds) * 31
                + redialCallMinuteDurationMaxSeconds) * 31 + redialCallTimeSpanSeconds) * 31 + type.hashCode();
    }

    @Override
    public String toString() {
        return "RuleElement(hourOfDayStart=" + hourOfDayStart + ", hourOfDayEnd=" + hourOfDayEnd + ", recurrency="
                + recurrency + ", recurrencyIntervalSec=" + recurrencyIntervalSec + ", numOfEvents=" + numOfEvents
                + ", messageTransmissionDelayMinutes=" + messageTransmissionDelayMinutes
                + ", redialCallMinuteDurationMinSeconds=" + redialCallMinuteDurationMinSeconds
                + ", redialCallMinuteDurationMaxSeconds=" + redialCallMinuteDurationMaxSeconds
                + ", redialCallTimeSpanSeconds=" + redialCallTimeSpanSeconds + ", type=" + type + ")";
    }
}
