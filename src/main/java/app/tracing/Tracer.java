package app.tracing;

import android.os.SystemClock;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The SDK's call tracer: begin, end and error entries for public calls, with their times. Entries
 * go to the Android log under the tag "RO.Trace" and the last ones are kept in memory.
 */
public final class Tracer {
    public static final Companion INSTANCE = new Companion(null);
    public static final Channel channel = new Channel();

    private static final int MAX_ENTRIES = 200;
    private static final java.util.ArrayDeque<String> entries = new java.util.ArrayDeque<>();

    private Tracer() {
    }

    public static long now() {
        return INSTANCE.nowMs();
    }

    public static void trace(String className, String method, String extras, long start, long end) {
        record("trace", className + "." + method + " " + extras + " " + (end - start) + "ms");
    }

    /** The last entries, oldest first. */
    public static synchronized java.util.List<String> getEntries() {
        return new java.util.ArrayList<>(entries);
    }

    static synchronized void record(String kind, String text) {
        if (entries.size() >= MAX_ENTRIES) {
            entries.removeFirst();
        }
        entries.addLast(kind + " " + text);
        Log.d("RO.Trace", kind + " " + text);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /** Elapsed time since boot, in ms. */
        public final long nowMs() {
            return SystemClock.elapsedRealtime();
        }

        public final void begin(String className, String method, long timestamp) {
            record("begin", className + "." + method + " @" + timestamp);
        }

        public final void end(String className, String method, long start, long end) {
            record("end", className + "." + method + " " + (end - start) + "ms");
        }

        public final void error(String className, String method, String message, long timestamp) {
            record("error", className + "." + method + " " + message + " @" + timestamp);
        }
    }

    /** A named log channel: log writes one entry with the context it was given. */
    public static final class Channel {
        public final long getContext() {
            return INSTANCE.nowMs();
        }

        public final void log(String tag, String method, String message, long context) {
            record("log", tag + "." + method + " " + message + " @" + context);
        }
    }
}
