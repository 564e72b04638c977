/*
 * Zero-argument function that asks the shared TelephonyWorkarounds registry held by
 * WorkaroundsHolder whether to avoid the telephony ANR, returning the answer boxed.
 */
package device.services;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AvoidTelephonyAnrLazy extends Lambda implements Function0 {
    public static final AvoidTelephonyAnrLazy INSTANCE = new AvoidTelephonyAnrLazy();
    AvoidTelephonyAnrLazy() {
        super(0);
    }
    public final Boolean invoke() {
        return Boolean.valueOf(WorkaroundsHolder.getRegistry(WorkaroundsHolder.INSTANCE).isAvoidingTelephonyAnr());
    }
}
