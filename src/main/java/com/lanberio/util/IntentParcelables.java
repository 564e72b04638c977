/*
 * Stores a Parcelable in an Intent inside a wrapping Bundle and reads it back. The key is used at
 * both levels, so both calls must use the same key.
 */
package com.lanberio.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public abstract class IntentParcelables {
    // The parcelable is wrapped in a Bundle stored under the same key.
    public static Intent putParcelableExtra(Intent intent, String key, Parcelable value) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(key, value);
        return intent.putExtra(key, bundle);
    }

    public static Parcelable getParcelableExtra(Intent intent, String key) {
        try {
            // If the extra is missing, getBundleExtra returns null and the chained call throws. A
            // warning is then logged and null is returned.
            return intent.getBundleExtra(key).getParcelable(key);
        } catch (Exception e) {
            Log2.logWarning("IntentUtils", e.getMessage());
            return null;
        }
    }
}
