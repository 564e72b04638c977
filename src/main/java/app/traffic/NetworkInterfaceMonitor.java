/*
 * Finds the network interface currently used for sharing and measures its rx and tx bytes since a
 * baseline. refresh() first takes the first interface name from the connectivity service that
 * exists under /sys/class/net, and saves it to a '#'-joined preference. Failing that, it probes a
 * fixed table of hotspot, USB and Bluetooth names. currentType ends as 0 for none, 1 to 3 for a
 * table type, or 4 for an active name not in the table. It then keeps a per-interface baseline and
 * updates the deltas, so callers call refresh() before reading getRxDelta, getTxDelta and
 * getCurrentType.
 */
package app.traffic;

import app.clientip.NetworkTrafficReader;
import device.services.ServiceLocator;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import platform.services.ConnectivityProxy;
import platform.services.WifiProxy;
import prefs.AppPreferences;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NetworkInterfaceMonitor {
    public static final Companion companion = new Companion(null);
    private final WifiProxy connectivity;
    private int lastType;
    private long rxDelta;
    private long txDelta;
    private int currentType;
    // baseline byte counters: key 1 = rx, key 2 = tx
    private final HashMap typeInterfaces = new HashMap(2);
    /**
     * Names persisted across runs, loaded from the preference at construction and extended by
     * saveInterface, so a name is stored only once.
     */
    private final HashSet knownInterfaces = new HashSet();
    /**
     * The sentinel makes the first real interface count as a change.
     */
    private String lastInterface = "unknown";
    private ConnectivityProxy interfaceSource;
    private final Map interfaceTypes;

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public NetworkInterfaceMonitor() {
        this.loadKnownInterfaces();
        this.connectivity = ServiceLocator.Companion.getWifiService();
        this.interfaceSource = ServiceLocator.Companion.getConnectivityService();
        // interface type -> interface names: 1 = wlan hotspot, 2 = usb, 3 = bluetooth
        this.interfaceTypes = MapsKt.mapOf(TuplesKt.to(1, CollectionsKt.listOf("wlan0", "wl0.1", "swlan0")), TuplesKt.to(2, CollectionsKt.listOf("rndis0", "usb0")), TuplesKt.to(3, CollectionsKt.listOf("bt-pan", "bnep0")));
    }

    /**
     * The preference is rewritten only when a new name is added.
     */
    private final void saveInterface(String interfaceName) {
        if (!this.knownInterfaces.contains(interfaceName)) {
            this.knownInterfaces.add(interfaceName);
            AppPreferences.setUnknownTetheringInterface(this.knownInterfacesString());
        }
    }

    private final boolean interfaceExists(String interfaceName) {
        // An interface counts as present when its directory exists in sysfs.
        return new File("/sys/class/net/" + interfaceName).exists();
    }

    private final String firstExistingInterface(List interfaces) {
        for (Object next : interfaces) {
            if (this.interfaceExists((String) next)) {
                return (String) next;
            }
        }
        return null;
    }

    private final boolean isPreferredNetwork() {
        WifiProxy ctx = this.connectivity;
        // With the hotspot off and P2P supported, a wlan name is accepted as type 1, and an
        // unmatched active name is reclassified from 4 to 1.
        return !ctx.isHotspotEnabled() && ctx.isP2pSupported();
    }

    private final void loadKnownInterfaces() {
        String stored = AppPreferences.getUnknownTetheringInterface();
        if (stored != null) {
            String[] parts = (String[])new Regex("#").split(stored, 0).toArray(new String[0]);
            // This is the inverse of knownInterfacesString, which joins the set with '#'.
            this.knownInterfaces.addAll(CollectionsKt.listOf(Arrays.copyOf(parts, parts.length)));
        }
    }

    private final void resetCounters() {
        this.rxDelta = 0L;
        this.txDelta = 0L;
        this.typeInterfaces.clear();
    }

    /**
     * The first call after resetCounters stores the current counters as the baseline, so both
     * deltas come out 0. Later calls subtract the baseline: a baseline rx of 1000 and a current rx
     * of 1500 give rxDelta 500.
     */
    private final void updateCounters(String interfaceName) {
        long rx = NetworkTrafficReader.getRxBytes(interfaceName);
        long tx = NetworkTrafficReader.getTxBytes(interfaceName);
        if (this.typeInterfaces.isEmpty()) {
            HashMap baselines = this.typeInterfaces;
            baselines.put(1, rx);
            baselines.put(2, tx);
        }
        this.rxDelta = 0L;
        this.txDelta = 0L;
        if (this.typeInterfaces.containsKey(1)) {
            Object rxBaseline = this.typeInterfaces.get(1);
            Intrinsics.checkNotNull(rxBaseline);
            this.rxDelta = rx - ((Number)rxBaseline).longValue();
        }
        if (this.typeInterfaces.containsKey(2)) {
            Object txBaseline = this.typeInterfaces.get(2);
            Intrinsics.checkNotNull(txBaseline);
            this.txDelta = tx - ((Number)txBaseline).longValue();
        }
    }

    public final long getRxDelta() {
        return this.rxDelta;
    }

    public final long getTxDelta() {
        return this.txDelta;
    }

    public final int getCurrentType() {
        return this.currentType;
    }

    public final String knownInterfacesString() {
        // A limit of -1 disables truncation, so every stored name is joined.
        return CollectionsKt.joinToString(this.knownInterfaces, "#", "", "", -1, "...", null);
    }

    public final void refresh() {
        String activeInterface = null;
        // The first candidate present in sysfs wins, and later names are ignored.
        for (String candidate : this.interfaceSource.getNetworkNames()) {
            if (this.interfaceExists(candidate)) {
                activeInterface = candidate;
                break;
            }
        }
        if (activeInterface == null) {
            this.currentType = 0;
            // mapOf keeps insertion order, so types are tried as 1, 2, 3. A wlan name found while
            // not preferred is overwritten by the later entries' results, so it ends as null
            // unless USB or Bluetooth matches. Names found here are not saved to the preference.
            for (Map.Entry entry : (Set<Map.Entry>) this.interfaceTypes.entrySet()) {
                activeInterface = this.firstExistingInterface((List)entry.getValue());
                if (activeInterface != null) {
                    if (((Number)entry.getKey()).intValue() != 1) {
                        this.currentType = ((Number)entry.getKey()).intValue();
                        break;
                    }
                    if (this.isPreferredNetwork()) {
                        this.currentType = ((Number)entry.getKey()).intValue();
                        break;
                    }
                }
            }
        } else {
            // Type 4 means the active interface is not in the table.
            this.currentType = 4;
            for (Map.Entry entry : (Set<Map.Entry>) this.interfaceTypes.entrySet()) {
                if (((List)entry.getValue()).contains(activeInterface)) {
                    this.currentType = ((Number)entry.getKey()).intValue();
                    break;
                }
            }
            if (this.currentType == 4 && this.isPreferredNetwork()) {
                this.currentType = 1;
            }
            this.saveInterface(activeInterface);
        }
        if (activeInterface != null) {
            // A change of interface or type resets counters. With a non-zero delta the next
            // refresh takes a fresh baseline; otherwise one is taken at once.
            boolean changed = !Intrinsics.areEqual(activeInterface, this.lastInterface) || this.currentType != this.lastType;
            if (changed && (this.rxDelta != 0L || this.txDelta != 0L)) {
                this.resetCounters();
            } else {
                if (changed) {
                    this.resetCounters();
                }
                // Example: switching from rndis0 to bnep0 with rxDelta 500 only resets here, and
                // the baseline is taken on the next refresh. With both deltas 0, the reset and the
                // new baseline happen in this same call.
                this.updateCounters(activeInterface);
            }

            this.lastInterface = activeInterface;
        } else {
            // The sentinel is restored so the next interface found triggers a reset.
            this.currentType = 0;
            this.lastInterface = "unknown";
            this.resetCounters();
        }

        // This is updated on every call, so the change test compares only consecutive refreshes.
        this.lastType = this.currentType;
    }
}
