/*
 * Holds one service lifecycle event as a code, a wall-clock time, two further clock readings and
 * optional text. writeTo serializes it under the keys t, ts, rt, ut and xtr.
 */
package app.traffic;

import app.json2.JsonBuilder;
import app.json2.JsonWritable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Immutable record of a TMS service lifecycle event.
 */
public final class TmsEventRecord implements JsonWritable {
    public static final Companion Companion = new Companion(null);
    
    private final TmsTraceReporter.TmsEventType event;
    private final long timestamp;
    /**
     * Written under "rt". TmsTraceReporter passes DeviceInfo.getElapsedRealtime here.
     */
    private final long rxTime;
    /**
     * Written under "ut". TmsTraceReporter passes Monitor.getUptime here.
     */
    private final long txTime;
    private final String extra;
    
    public TmsEventRecord(TmsTraceReporter.TmsEventType event, long timestamp, long rxTime, long txTime, String extra) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(extra, "extra");
        this.event = event;
        this.timestamp = timestamp;
        this.rxTime = rxTime;
        this.txTime = txTime;
        this.extra = extra;
    }

    @Override
    public void writeTo(JsonBuilder message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The event is written as its numeric code, so renaming an enum constant does not change
        // the output.
        message.putInt("t", this.event.getCode())
                .putTime("ts", this.timestamp)
                .putLong("rt", this.rxTime)
                .putLong("ut", this.txTime);
        // Blank text, whether empty or whitespace only, omits the key entirely, which is the case
        // for every logEvent call.
        if (!StringsKt.isBlank(this.extra)) {
            message.putString("xtr", this.extra);
        }
    }
    
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
