/*
 * Carries the daily usage alert on/off flag between the setup wizard form and the shared
 * DailyUsageAlert instance. createDefault reads the current flag from that instance, and save
 * writes a model's flag back to it. Equality, hashing and toString depend on the flag alone.
 */
package com.tm.wizard;

import app.alert.DailyUsageAlert;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DailyUsageAlertModel {

    public static final DailyUsageAlertModel.Companion Companion = new DailyUsageAlertModel.Companion(null);
    private final boolean enabled;

    public DailyUsageAlertModel(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DailyUsageAlertModel)) {
            return false;
        } else {
            DailyUsageAlertModel otherModel = (DailyUsageAlertModel)other;
            return this.enabled == otherModel.enabled;
        }
    }

    public int hashCode() {
        return Boolean.hashCode(this.enabled);
    }

    public String toString() {
        return "DailyUsageAlertModel(isEnabled=" + this.enabled + ")";
    }

    // The static form of Companion.save, for Kotlin callers (SetupWizardActivity).
    public static void save(DailyUsageAlertModel model) {
        Companion.save(model);
    }

    public static final class Companion {

        private Companion() {
        }

        public final DailyUsageAlertModel createDefault() {
            // Reflects whatever DailyUsageAlert.instance holds at call time, so separate calls can
            // return different values.
            return new DailyUsageAlertModel(DailyUsageAlert.instance.isEnabled());
        }

        /**
         * The flag is written first; turning the alert off also calls updateLastShown(false),
         * while turning it on leaves the last-shown state untouched.
         */
        public final void save(DailyUsageAlertModel $this$save) {
            Intrinsics.checkNotNullParameter($this$save, "<this>");
            DailyUsageAlert dataAlert = DailyUsageAlert.instance;
            dataAlert.setEnabled($this$save.isEnabled());
            if (!$this$save.isEnabled()) {
                dataAlert.updateLastShown(false);
            }

        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
