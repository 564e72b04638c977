/*
 * Singleton that keeps the auto-test config string and opt-in flag in two persistent preference
 * delegates, passing the matching Kotlin property reference on each read and write.
 */
package prefs;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Persistent settings object with delegated properties
 */
public final class AutoTestSettings {

    /**
     * Index 0 is the config property and index 1 is the opt-in property; each accessor below must
     * pass the index that matches its preference.
     */
    static final KProperty[] delegatedProperties =
            {
                Reflection.mutableProperty1(new MutablePropertyReference1Impl(AutoTestSettings.class, "autoTestConfig", "getAutoTestConfig()Ljava/lang/String;", 0)),
                Reflection.mutableProperty1(new MutablePropertyReference1Impl(AutoTestSettings.class, "autoTestOptIn", "hasAutoTestOptIn()Z", 0))
            };

    /**
     * The only instance, because the constructor is private.
     */
    public static final AutoTestSettings INSTANCE = new AutoTestSettings();

    /**
     * Auto test definitions
     */
    private static final LongPreference autoTestConfigPref =
            new LongPreference("KEY_AUTOTEST_CFG", "");

    /**
     * Whether the user opted in to auto tests
     */
    private static final LongPreference autoTestOptInPref =
            new LongPreference("KEY_AUTOTEST_OPT_IN", Boolean.FALSE);

    private AutoTestSettings() {
    }

    public final String getAutoTestConfig2() {
        // The delegate's value is cast to String, so a non-String stored value throws
        // ClassCastException.
        return (String) autoTestConfigPref.getValue(this, delegatedProperties[0]);
    }

    public final boolean hasAutoTestOptIn2() {
        // The delegate's value is cast to Boolean and unboxed, so a null value throws
        // NullPointerException.
        return (Boolean) autoTestOptInPref.getValue(this, delegatedProperties[1]);
    }

    public final void setAutoTestConfig(String value) {
        autoTestConfigPref.setValue(this, delegatedProperties[0], value);
    }

    public final void setAutoTestOptIn(boolean value) {
        autoTestOptInPref.setValue(this, delegatedProperties[1], value);
    }
}
