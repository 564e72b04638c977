/*
 * Untyped Predicate that accepts a NetworkRegistrationInfo when ServiceStateSnapshot.isPsOnWlan is
 * true for it; and, negate and or use Predicate's defaults.
 */
package telephony;

import android.telephony.NetworkRegistrationInfo;


import java.util.function.Predicate;

public final class RegistrationPredicate implements Predicate {
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object registrationInfo) {
        // An argument of any other type throws ClassCastException.
        return ServiceStateSnapshot.isPsOnWlan((NetworkRegistrationInfo) registrationInfo);
    }
}
