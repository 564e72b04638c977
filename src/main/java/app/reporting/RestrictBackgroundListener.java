/*
 * Notified with no payload when the background restriction changes. Receivers must read the new
 * state themselves.
 */
package app.reporting;

public interface RestrictBackgroundListener {
    void onChanged();
}
