/*
 * Runs a function only when an SDK level or a given condition holds and the input value is
 * non-null. Any Throwable it throws is caught and logged through Monitor. The value variants
 * return the function's result or the fallback, and the run variants return nothing. SDK levels
 * come from ServiceLocator.
 */
package com.lanberio.util;

import app.eventengine.Monitor;
import device.services.ServiceLocator;

import kotlin.jvm.functions.Function1;

public abstract class SdkGuard {
    public static final <T, R> R valueIfSdkAtLeast(T value, int minSdk, R fallback, Function1<? super T, ? extends R> safeSource) {
        // For example, at SDK 28 with minSdk 30 the fallback is returned and safeSource is never
        // called.
        return selectValue(isSdkAtLeast(minSdk), fallback, value, safeSource);
    }

    public static final <T, R> R valueIf(T value, boolean condition, R fallback, Function1<? super T, ? extends R> safeSource) {
        return selectValue(condition, fallback, value, safeSource);
    }

    // Applies safeSource to a non-null value when the condition holds; failures yield the fallback.
    private static final <T, R> R selectValue(boolean condition, R fallback, T value, Function1<? super T, ? extends R> safeSource) {
        if (condition && value != null) {
            try {
                // A null result from safeSource is returned as is. Only a thrown error switches to
                // the fallback.
                return safeSource.invoke(value);
            } catch (Throwable e) {
                Monitor.logThrowable(e);
            }
        }

        return fallback;
    }

    public static final boolean isFeatureEnabled() {
        return ServiceLocator.Companion.getTelephonyService().hasCarrierPrivileges();
    }

    /**
     * Both bounds are inclusive. At SDK 29, isSdkAtMost(29) and isSdkAtLeast(29) are both true.
     */
    public static final boolean isSdkAtMost(int sdkVersion) {
        return ServiceLocator.Companion.getSdkVersion() <= sdkVersion;
    }

    public static final boolean isSdkAtLeast(int sdkVersion) {
        return ServiceLocator.Companion.getSdkVersion() >= sdkVersion;
    }

    public static final <T> void runIfSdkAtLeast(T value, int minSdk, Function1<? super T, ?> safeSource) {
        runIf(value, isSdkAtLeast(minSdk), safeSource);
    }

    public static final <T> void runIf(T value, boolean condition, Function1<? super T, ?> safeSource) {
        runGuarded(condition, value, safeSource);
    }

    private static final <T> void runGuarded(boolean condition, T value, Function1<? super T, ?> safeSource) {
        // When the condition fails or the value is null, nothing runs and nothing is logged.
        if (condition && value != null) {
            try {
                safeSource.invoke(value);
            } catch (Throwable e) {
                Monitor.logThrowable(e);
            }
        }

    }
}
