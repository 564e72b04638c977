/*
 * Builds a new TelephonyWorkarounds on every call. WorkaroundsHolder wraps it in a lazy, so there
 * it runs only once.
 */
package device.services;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TelephonyWorkaroundsFactory extends Lambda implements Function0 {
    public static final TelephonyWorkaroundsFactory INSTANCE = new TelephonyWorkaroundsFactory();
    TelephonyWorkaroundsFactory() {
        super(0);
    }
    public final TelephonyWorkarounds invoke() {
        return new TelephonyWorkarounds();
    }
}
