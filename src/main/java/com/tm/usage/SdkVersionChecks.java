/*
 * Answers platform-level questions by comparing SdkVersion.getSdkVersion() against fixed API
 * levels through one shared SdkVersionCheck instance.
 */
package com.tm.usage;

import app.sampling.SdkVersion;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SdkVersionChecks {
    public static final SdkVersionChecks.SdkVersionCheck checks = new SdkVersionChecks.SdkVersionCheck(null);

    public static final boolean isAndroidNougatOrLater() {
        return checks.isAndroidNougatOrLaterCheck();
    }

    public static final class SdkVersionCheck {

        private SdkVersionCheck() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public SdkVersionCheck(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final boolean isAndroidNougatOnly() {
            // True only for levels 24 through 28; level 29 and above return false despite the
            // name.
            return 24 <= SdkVersion.getSdkVersion() && SdkVersion.getSdkVersion() < 29;
        }

        public final boolean isAndroidNougatOrLaterCheck() {
            return 24 <= SdkVersion.getSdkVersion();
        }
    }
}
