/*
 * Single-method callback that receives a raw Intent.
 */
package app.reporting;

import android.content.Intent;

public interface PackageIntentListener {
	void onIntent(Intent intent);
}
