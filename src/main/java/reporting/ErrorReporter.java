package reporting;

import app.eventengine.Monitor;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reports a caught exception that the caller recovers from to the SDK's error log (Monitor).
 */
public final class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public final void reportException(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        Monitor.report(throwable);
    }
}
