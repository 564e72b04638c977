/*
 * Receives package broadcasts and forwards them to IntentListener observers. onStart registers for
 * package-removed, UID-removed, package-added and package-install actions with the package data
 * scheme, and onStop unregisters. Full removal and UID removal go to onPrimaryIntent,
 * package-added goes to onSecondaryIntent, and any other action is dropped without dispatch.
 */
package app.reporting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.eventengine.Monitor;

import java.util.List;

public class PackageReceiver extends ReceiverMonitor {
    PackageReceiver(Context context) {
        super(context);

        // Appends the runtime class name to the tag inherited from ReceiverMonitor, so a subclass
        // contributes its own name rather than this one.
        tag = tag + getClass().getName();
    }

    /**
     * Both dispatch methods synchronize on this instance, so an added-package loop and a
     * removed-package loop never run at the same time.
     */
    private synchronized void onPackageAdded(Intent intent) {

        for (IntentListener next : (List<IntentListener>) getListeners()) {

            next.onSecondaryIntent(intent);
        }
    }

    private synchronized void onPackageRemoved(Intent intent) {

        for (IntentListener next : (List<IntentListener>) getListeners()) {

            next.onPrimaryIntent(intent);
        }
    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        filter.addAction(Intent.ACTION_UID_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addDataScheme("package");
        registerReceiver(filter);
    }

    @Override
    public void onStop() {
        unregisterReceiver();
    }

    @Override
    public void onReceive2(Context context, Intent intent) {
        if (intent != null) {
            try {
                // A null action makes the string switch throw NullPointerException, which the
                // catch logs. ACTION_PACKAGE_INSTALL matches no case and is ignored.
                switch (intent.getAction()) {
                    case Intent.ACTION_UID_REMOVED:
                    case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                        onPackageRemoved(intent);
                        break;
                    case Intent.ACTION_PACKAGE_ADDED:
                        onPackageAdded(intent);
                        break;

                }
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }
}
