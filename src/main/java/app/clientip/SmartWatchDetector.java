/*
 * Finds bonded Bluetooth devices whose lowercased names match a pattern of watch and fitness-band
 * names. Each match is returned as a JSON-writable BondedSmartWatch. Matches are created with the
 * default name "smartWatch", and equality compares names. Because of that, the returned list holds
 * at most one entry however many devices match.
 */
package app.clientip;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.eventengine.Monitor;

import app.json2.JsonBuilder;
import app.json2.JsonWritable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SmartWatchDetector {

    /**
     * Built once per detector. It is used with containsMatchIn, so a match anywhere in the name
     * counts.
     */
    private final kotlin.text.Regex watchPattern;

    public SmartWatchDetector() {
        // start building the pattern
        StringBuilder patternStr = new StringBuilder(256);
        // Names are lowercased before matching, so the pattern is all lowercase. For example,
        // "Gear S3" becomes "gear s3", which contains "gear s", and "Amazfit GTS" contains
        // "amazfit".
        patternStr.append("am(azfit|bit)");
        patternStr.append("|f(enix|o(rerunner|ssil sport))");
        patternStr.append("|g(alaxy fit|ear (fit|s|2|3))");
        patternStr.append("|h(onor band|uawei band)");
        patternStr.append("|mi (band|smart)");
        patternStr.append("|p(ebble|olar (a|m))");
        patternStr.append("|q (explorist|marshal|venture)");
        // This alternative alone matches any name containing "watch", such as "galaxy watch4".
        patternStr.append("|watch");

        // compile the finished pattern
        watchPattern = new kotlin.text.Regex(patternStr.toString());
    }

    public final List getBondedSmartWatches() {
        // Every early exit returns this empty list.
        List watches = new ArrayList();

        // Without the Bluetooth permission, returns an empty list without touching Bluetooth.
        if (!Monitor.getPermissionChecker().isBluetoothGranted()) {
            return watches;
        }

        // try to retrieve a set of bonded devices
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Null when the device has no Bluetooth adapter.
        if (adapter == null) {
            return watches;
        }
        Set<BluetoothDevice> set = adapter.getBondedDevices();
        if (set == null || set.isEmpty()) {
            return watches;
        }

        // iterate over the device names for a watch device name
        for (BluetoothDevice device: set) {
            String name = device.getName();
            // Devices without a name are skipped.
            if (name == null) {
                continue;
            }

            if (!this.isSmartWatchName(name)) {
                continue;
            }

            // Mask 1 selects the default name "smartWatch", so the device's own name is not kept.
            BondedSmartWatch bodSmartWatch = new BondedSmartWatch(null, 1 , null );
            // contains uses name equality, so every match after the first equals it and is
            // skipped, and the list ends with size 0 or 1.
            if(!watches.contains(bodSmartWatch)) {
                watches.add(bodSmartWatch);
            }
        }

        return watches;
    }


    public final boolean isSmartWatchName(String deviceName) {
        Intrinsics.checkNotNullParameter(deviceName, "deviceName");

        // Locale.ROOT keeps lowercasing independent of the device locale, for example the Turkish
        // dotted I.
        String lowerName = deviceName.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");

        return this.watchPattern.containsMatchIn(lowerName);
    }


    /**
     * Subclasses supply the name, and writeTo puts it under "name".
     */
    public abstract static class NamedDevice implements JsonWritable {
        public abstract String getName2();

        @Override
        public void writeTo(JsonBuilder message) {
            Intrinsics.checkNotNullParameter(message, "message");

            message.putString("name", getName2());
        }
    }

    public static final class BondedSmartWatch extends NamedDevice {

        private String name;

        public BondedSmartWatch(String name) {
            super();
            Intrinsics.checkNotNullParameter(name, "name");

            this.name = name;
        }

        @Override
        public String getName2() {
            return this.name;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof BondedSmartWatch)) {
                return false;
            }

            BondedSmartWatch other = (BondedSmartWatch) obj;
            // A null-safe comparison of names.
            if (!Intrinsics.areEqual( this.name, other.name)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Matches equals, and the main constructor's check keeps the name non-null.
            return this.name.hashCode();
        }

        @Override
        public String toString() {
            return "BondedSmartWatchDevice(name=" + this.name + ")";
        }

        // the default name is used when bit 0 of the mask is set
        public BondedSmartWatch(String name, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            // Mask 1 gives "smartWatch", and mask 0 passes the given name on to the null check.
            this((defaultsMask & 1) != 0 ? "smartWatch" : name);
        }
    }
}
