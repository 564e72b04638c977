/*
 * Runs a root check on a scheduler thread and stores the result in app preferences. The check
 * starts su and reads its exit code.
 */
package com.lanberio.util;

import prefs.AppPreferences;
import ixnebex.work.Schedulers;

import java.io.IOException;

public abstract class RootChecker {
    public static void runRootCheck() {
        Schedulers.get().execute(() -> AppPreferences.setDeviceRootState(isRooted()));
    }

    // The device counts as rooted when "su -v" exits with 0.
    private static boolean isRooted() {
        String[] command = new String[]{"su", "-v"};

        try {
            // waitFor blocks until su exits. If su cannot be started or the wait is interrupted,
            // the device counts as not rooted.
            if (Runtime.getRuntime().exec(command).waitFor() == 0) {
                return true;
            }
        } catch (IOException | InterruptedException e) {
        }
        return false;
    }
}
