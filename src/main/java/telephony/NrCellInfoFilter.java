/*
 * Wraps ServiceStateSnapshot.isNrCellInfo in a raw Predicate so that computeRestrictedState can
 * pick the first NR cell from the registered cell info list.
 */
package telephony;

import android.telephony.CellInfo;


import java.util.function.Predicate;

public final class NrCellInfoFilter implements Predicate {
    @Override // java.util.function.Predicate
    public Predicate and(Predicate other) {
        // These defaults are declared again but only delegate to the interface, so combining
        // filters behaves as usual.
        return Predicate.super.and(other);
    }

    @Override // java.util.function.Predicate
    public Predicate negate() {
        return Predicate.super.negate();
    }

    @Override // java.util.function.Predicate
    public Predicate or(Predicate other) {
        return Predicate.super.or(other);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object cellInfo) {
        // An element that is not a CellInfo makes the cast throw ClassCastException.
        return ServiceStateSnapshot.isNrCellInfo((CellInfo) cellInfo);
    }
}
