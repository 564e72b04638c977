package com.tm;

import app.eventengine.Monitor;

import kotlin.Function;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import app.sampling.ErrorHandler;

/**
 * Singleton ErrorHandler that sends every error to Monitor.onThrowable. As a FunctionAdapter, it
 * exposes that same target as a function reference. Equality and hash code are both derived from
 * that reference, so adapters with the same target compare equal.
 */
final class ThrowableReporter implements ErrorHandler, FunctionAdapter {
    public static final ThrowableReporter INSTANCE = new ThrowableReporter();


    @Override
    public final void onError(Throwable throwable) {
        Monitor.onThrowable(throwable);
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return new FunctionReferenceImpl(1, Monitor.class, "onThrowable", "onThrowable(Ljava/lang/Throwable;)V", 0);
    }

    @Override
    public final boolean equals(Object obj) {
        // The other object must implement both interfaces before its delegate is compared.
        if (!(obj instanceof ErrorHandler) || !(obj instanceof FunctionAdapter)) {
            return false;
        }
        return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
