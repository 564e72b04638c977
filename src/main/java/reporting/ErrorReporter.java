package reporting;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reports a caught exception that the caller recovers from, so that it is not lost.
 */
public final class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public final void reportException(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        Log.e("TM.ErrorReporter", "Reported exception", throwable);
    }
}
