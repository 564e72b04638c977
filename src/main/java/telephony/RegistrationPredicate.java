package telephony;

import android.telephony.NetworkRegistrationInfo;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Matches registrations for which ServiceStateSnapshot.isPsOnWlan holds.
 */
public final class RegistrationPredicate implements Predicate {
    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        // Input that is not a NetworkRegistrationInfo throws ClassCastException.
        return ServiceStateSnapshot.isPsOnWlan((NetworkRegistrationInfo) obj);
    }
}
