package com.lanberio.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Function reference to SubscriptionIdFixer's subscription id fix, used as an update step action.
final class SubscriptionFixRef extends FunctionReferenceImpl implements Function0 {
    @Override
    public Object invoke() {
        this.runFix();
        return Unit.INSTANCE;
    }

    public final void runFix() {
        SubscriptionIdFixer.runSubscriptionFix((SubscriptionIdFixer) this.receiver);
    }

    SubscriptionFixRef(Object receiver) {
        // Arity 0; the name and signature strings only identify the reference, the call itself
        // goes through runFix.
        super(0, receiver, SubscriptionIdFixer.class, "fixLimitSubscriptionId", "fixLimitSubscriptionId()V", 0);
    }
}
