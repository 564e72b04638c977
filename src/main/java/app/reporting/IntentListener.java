/*
 * Callback contract with separate entry points for primary and secondary intents.
 */
package app.reporting;

import android.content.Intent;

public interface IntentListener {
    void onPrimaryIntent(Intent intent);

    void onSecondaryIntent(Intent intent);
}
