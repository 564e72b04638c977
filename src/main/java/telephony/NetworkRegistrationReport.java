/*
 * Snapshots one NetworkRegistrationInfo into an immutable record and writes it as JSON. The
 * factory reads each field from the platform object, converts the cell identity through CellInfo2
 * and replaces a null PLMN with an empty string. Fields gated by isAtLeast(34) or isAtLeast(35)
 * get false or 0 when their check fails. writeTo always emits the six ungated fields and adds each
 * gated group only when the same check passes at write time.
 */
package telephony;

import android.telephony.NetworkRegistrationInfo;

import cell.CellInfo2;
import app.json2.JsonBuilder;
import app.json2.JsonWritable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import device.services.ServiceLocator;

import java.util.List;

public final class NetworkRegistrationReport implements JsonWritable {
    /**
     * Shared factory; ServiceStateSnapshot.addRegistrationInfos uses its create method as a map
     * function over the registration list.
     */
    public static final RegistrationReportFactory COMPANION = new RegistrationReportFactory(null);

    private final int accessNetworkTechnology;
    private final List availableServices;
    private final CellInfo2 cellIdentity;
    private final int domain;
    private final boolean isNetworkRegistered;
    private final boolean isNetworkRoaming;
    private final boolean isNetworkSearching;
    private final boolean isNonTerrestrialNetwork;
    private final int rejectCause;
    private final String registeredPlmn;
    private final int transportType;

    public static final class RegistrationReportFactory {
        private RegistrationReportFactory() {
        }

        public NetworkRegistrationReport create(NetworkRegistrationInfo registrationInfo) {
            Intrinsics.checkNotNullParameter(registrationInfo, "registrationInfo");
            ServiceLocator.Companion companion = ServiceLocator.Companion;
            // Each check is read once, so every gated field in one create call uses the same
            // answer.
            boolean flags_34 = companion.isAtLeast(34);
            boolean ntn_35 = companion.isAtLeast(35);
            // The value is read into a local so that the null test and the value passed on come
            // from a single call.
            String registeredPlmn = registrationInfo.getRegisteredPlmn();
            // The arguments follow the constructor's order: access technology, services, cell
            // identity, domain, PLMN and transport, then the three isAtLeast(34) flags and the two
            // isAtLeast(35) values. Because && short-circuits, a gated getter is never called when
            // its check fails, and rejectCause falls back to 0.
            return new NetworkRegistrationReport(
                registrationInfo.getAccessNetworkTechnology(),
                registrationInfo.getAvailableServices(),
                CellInfo2.buildFromCellIdentity(registrationInfo.getCellIdentity()),
                registrationInfo.getDomain(),
                registeredPlmn == null ? "" : registeredPlmn,
                registrationInfo.getTransportType(),
                flags_34 && registrationInfo.isNetworkRegistered(),
                flags_34 && registrationInfo.isNetworkRoaming(),
                flags_34 && registrationInfo.isNetworkSearching(),
                ntn_35 && registrationInfo.isNonTerrestrialNetwork(),
                ntn_35 ? registrationInfo.getRejectCause() : 0
            );
        }

        /**
         * The marker is ignored; this constructor only exists so the static COMPANION field can be
         * built.
         */
        public RegistrationReportFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public NetworkRegistrationReport(
        int access,
        List available,
        CellInfo2 id,
        int domain,
        String plmn,
        int transportType,
        boolean isRegistered,
        boolean isRoaming,
        boolean isSearching,
        boolean isNonTerrestrial,
        int rejectCause
    ) {
        // Each of the three reference arguments must be non-null or this throws. For the PLMN, the
        // factory meets this by passing an empty string instead of null.
        Intrinsics.checkNotNullParameter(available, "availableServices");
        Intrinsics.checkNotNullParameter(id, "cellIdentity");
        Intrinsics.checkNotNullParameter(plmn, "registeredPlmn");
        this.accessNetworkTechnology = access;
        this.availableServices = available;
        this.cellIdentity = id;
        this.domain = domain;
        this.registeredPlmn = plmn;
        this.transportType = transportType;
        this.isNetworkRegistered = isRegistered;
        this.isNetworkRoaming = isRoaming;
        this.isNetworkSearching = isSearching;
        this.isNonTerrestrialNetwork = isNonTerrestrial;
        this.rejectCause = rejectCause;
    }

    @Override
    public void writeTo(JsonBuilder message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The cell identity is nested as its own JSON object, and the available services go out as
        // a list.
        message.putInt("accessNetworkTechnology", this.accessNetworkTechnology)
            .putList("availableServices", this.availableServices)
            .putObject("cellIdentity", this.cellIdentity)
            .putInt("domain", this.domain)
            .putString("registeredPlmn", this.registeredPlmn)
            .putInt("transportType", this.transportType);
        ServiceLocator.Companion companion = ServiceLocator.Companion;
        // When the check fails, the stored false values are left out entirely, so a reader sees
        // the keys missing rather than set to false.
        if (companion.isAtLeast(34)) {
            message.putBoolean("isNetworkRegistered", this.isNetworkRegistered);
            message.putBoolean("isNetworkRoaming", this.isNetworkRoaming);
            message.putBoolean("isNetworkSearching", this.isNetworkSearching);
        }
        // Likewise, the non-terrestrial flag and rejectCause are written only when isAtLeast(35)
        // holds, so the placeholder 0 is not emitted on older systems.
        if (companion.isAtLeast(35)) {
            message.putBoolean("isNonTerrestrialNetwork", this.isNonTerrestrialNetwork);
            message.putInt("rejectCause", this.rejectCause);
        }
    }
}
