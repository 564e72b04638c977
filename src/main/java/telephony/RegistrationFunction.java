/*
 * Adapts the factory's create method to an untyped java.util.function.Function.
 */
package telephony;

import android.telephony.NetworkRegistrationInfo;


import java.util.function.Function;

/**
 * Maps each NetworkRegistrationInfo through the factory. andThen and compose are Function's
 * defaults.
 */
public final class RegistrationFunction implements Function {
    public final NetworkRegistrationReport.RegistrationReportFactory mapper;

    public RegistrationFunction(NetworkRegistrationReport.RegistrationReportFactory registrationReportFactory) {
        this.mapper = registrationReportFactory;
    }

    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object registrationInfo) {
        // Casts the argument to NetworkRegistrationInfo, so any other type throws
        // ClassCastException, and returns whatever create builds from it.
        return this.mapper.create((NetworkRegistrationInfo) registrationInfo);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
