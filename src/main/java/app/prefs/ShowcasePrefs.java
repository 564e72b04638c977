/*
 * Singleton that exposes one boolean flag, backed by a PreferenceDelegates boolean preference
 * under SHOWCASE_USE_REDESIGN with default false. The getter and setter both forward to that
 * delegate, passing the singleton and the matching property reference from delegates.
 */
package app.prefs;

import app.delegates.PreferenceDelegates;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.properties.ReadWriteProperty;

import kotlin.reflect.KProperty;

public final class ShowcasePrefs {
    public static final ShowcasePrefs INSTANCE = new ShowcasePrefs();
    private static final ReadWriteProperty showcaseDismissedPref =
            PreferenceDelegates.INSTANCE.booleanPref("SHOWCASE_USE_REDESIGN", false);

    /**
     * Index 0 describes the usageRedesignShowcaseDismissed property, and both accessors hand it to
     * the delegate.
     */
    static final KProperty[] delegates = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(
                    ShowcasePrefs.class, "usageRedesignShowcaseDismissed",
                    "getUsageRedesignShowcaseDismissed()Z", 0))
    };

    private ShowcasePrefs() {}

    public final boolean getUsageRedesignShowcaseDismissed() {
        // The delegate returns an Object, which is cast to Boolean and unboxed.
        return (Boolean) showcaseDismissedPref.getValue(this, delegates[0]);
    }

    public final void setUsageRedesignShowcaseDismissed(boolean value) {
        showcaseDismissedPref.setValue(this, delegates[0], value);
    }
}
