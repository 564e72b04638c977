package com.lanberio.util;

import app.eventengine.Monitor;
import device.services.ServiceLocator;

import kotlin.jvm.functions.Function1;

public abstract class SdkGuard {
    /**
     * Returns fallback when the SDK is below minSdk, value is null or safeSource throws.
     */
    public static final Object valueIfSdkAtLeast(Object value, int minSdk, Object fallback, Function1 safeSource) {
        return selectValue(isSdkAtLeast(minSdk), fallback, value, safeSource);
    }

    public static final Object valueIf(Object value, boolean condition, Object fallback, Function1 safeSource) {
        return selectValue(condition, fallback, value, safeSource);
    }

    // Applies safeSource to a non-null value when the condition holds; failures yield the fallback.
    private static final Object selectValue(boolean condition, Object fallback, Object value, Function1 safeSource) {
        if (condition && value != null) {
            try {
                return safeSource.invoke(value);
            } catch (Throwable e) {
                Monitor.logThrowable(e);
            }
        }

        return fallback;
    }

    public static final boolean isFeatureEnabled() {
        return ServiceLocator.Companion.getSubscriptionInfoService().getProxyInfo();
    }

    /**
     * Uses the SDK version reported by ServiceLocator, not Build directly.
     */
    public static final boolean isSdkAtMost(int sdkVersion) {
        return ServiceLocator.Companion.getSdkVersion() <= sdkVersion;
    }

    public static final boolean isSdkAtLeast(int sdkVersion) {
        return ServiceLocator.Companion.getSdkVersion() >= sdkVersion;
    }

    public static final void runIfSdkAtLeast(Object value, int minSdk, Function1 safeSource) {
        runIf(value, isSdkAtLeast(minSdk), safeSource);
    }

    public static final void runIf(Object value, boolean condition, Function1 safeSource) {
        runGuarded(condition, value, safeSource);
    }

    /**
     * Same guard as selectValue, without a result.
     */
    private static final void runGuarded(boolean condition, Object value, Function1 safeSource) {
        if (condition && value != null) {
            try {
                safeSource.invoke(value);
            } catch (Throwable e) {
                Monitor.logThrowable(e);
            }
        }

    }
}
