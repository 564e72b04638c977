/*
 * Callbacks for power connection, disconnection and power-save changes; the nested applyDefaults
 * and clearDefaults helpers have empty bodies.
 */
package app.reporting;

public interface PowerStateListener {
	void onPowerConnected();

	void onPowerDisconnected();

	void onPowerSaveChanged();

	abstract class PowerStateDefaults {

		public static void applyDefaults(PowerStateListener owner) {
		}

		public static void clearDefaults(PowerStateListener owner) {
		}
	}
}
