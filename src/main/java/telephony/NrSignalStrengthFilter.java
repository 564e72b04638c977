package telephony;

import android.telephony.CellSignalStrength;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Stream filter that keeps only NR signal strengths; and, or and negate delegate to the j$
 * Predicate defaults.
 */
public final class NrSignalStrengthFilter implements Predicate {
    @Override // java.util.function.Predicate
    public Predicate and(Predicate other) {
        return Predicate$_CC.$default$and(this, other);
    }

    @Override // java.util.function.Predicate
    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    @Override // java.util.function.Predicate
    public Predicate or(Predicate other) {
        return Predicate$_CC.$default$or(this, other);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        boolean isNrSignalStrength;
        isNrSignalStrength = ServiceStateSnapshot.isNrSignalStrength((CellSignalStrength) obj);
        return isNrSignalStrength;
    }
}
