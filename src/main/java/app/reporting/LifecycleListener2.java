/*
 * Callback pair for activation and deactivation; the nested applyDefaults helper has an empty
 * body.
 */
package app.reporting;

public interface LifecycleListener2 {
	void onActivate();

	void onDeactivate();

	abstract class LifecycleDefaults {

		public static void applyDefaults(LifecycleListener2 owner) {
		}
	}
}
