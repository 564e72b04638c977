package app.reporting;

/**
 * A phone-state listener registered through MonitorRegistry.addPhoneStateListener: it hears the
 * subscription changes that SubscriptionObserver reports.
 */
public interface PhoneStateCallback extends SubscriptionChangeListener {
}
