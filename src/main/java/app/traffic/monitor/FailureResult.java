/*
 * Holds a failure reason, its creation time and optional extras for JSON output. fromException
 * wraps an exception as INNER_EXCEPTION with three extras: the error code as a string, the
 * exception's simple class name and its message.
 */
package app.traffic.monitor;

import app.json2.JsonBuilder;
import app.json2.JsonWritable;

import app.device2.DeviceInfo;

import java.util.Arrays;

/**
 * Serialises as "rsn" (reason code) and "ts" (wall-clock ms at construction), plus "ext" only when
 * extras are non-empty.
 */
public class FailureResult implements JsonWritable {
    private final long timestampMs;

    private Reason reason;
    private Object[] extras;

    public FailureResult(Reason reason) {
        this.reason = reason;
        this.timestampMs = DeviceInfo.getCurrentTimeMillis();
    }

    /**
     * Example: fromException(502, new IOException("x")) gives reason code 2 and extras ["502",
     * "IOException", "x"].
     */
    public static FailureResult fromException(int errorCode, Exception exception) {
        return new FailureResult(Reason.INNER_EXCEPTION)
                .withExtras(String.valueOf(errorCode), exception.getClass().getSimpleName(), exception.getMessage());
    }

    @Override
    public void writeTo(JsonBuilder jsonBuilder) {
        jsonBuilder.put("rsn", this.reason.getCode())
                .putLong("ts", this.timestampMs);

        if (this.extras != null && this.extras.length > 0) {
            jsonBuilder.putArray("ext", Arrays.asList(this.extras));
        }
    }

    /**
     * Replaces any earlier extras and returns this for chaining; calling it with no arguments
     * leaves "ext" out of the JSON.
     */
    public FailureResult withExtras(Object... extras) {
        this.extras = extras;

        return this;
    }

    public enum Reason {
        /**
         * These codes are what writeTo emits as "rsn".
         */
        UNKNOWN(-1), DATA_LIMIT_REACHED(0), DURATION_LIMIT_REACHED(1), INNER_EXCEPTION(2);

        private int code;

        Reason(int code) {
            this.code = code;
        }

        int getCode() {
            return this.code;
        }
    }
}
