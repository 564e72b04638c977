/*
 * Decides whether device-specific telephony workarounds apply to the running device. Each
 * Workaround pairs a WorkaroundType with the SDK levels and manufacturer names it applies to. A
 * type is active when its first listed entry matches both the SDK level and the lowercased
 * manufacturer that ServiceLocator.Companion reports. The only entry turns on
 * AVOID_TELEPHONY_MGR_ANR for SDK 30 with manufacturer xiaomi. isAvoidingTelephonyAnr computes
 * that answer once per instance and caches it.
 */
package device.services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TelephonyWorkarounds {
    /**
     * Caches the AVOID_TELEPHONY_MGR_ANR result for the life of this object, so later changes to
     * deviceInfo are not seen.
     */
    private final Lazy avoidTelephonyAnr;
    /**
     * Searched in order, and only the first entry of a given type counts.
     */
    private final List workarounds;

    /**
     * Manufacturer names are stored lowercased with Locale.ROOT so that matching ignores case. SDK
     * levels are kept as given.
     */
    public static final class WorkaroundRequirements {
        private final Set androidVersions;
        private final Set manufacturerNames;

        public WorkaroundRequirements(Set androidVersions, Set manufacturerNames) {
            Intrinsics.checkNotNullParameter(androidVersions, "androidVersions");
            Intrinsics.checkNotNullParameter(manufacturerNames, "manufacturerNames");
            this.androidVersions = androidVersions;
            Iterable<String> names = manufacturerNames;
            // Pre-sizes the list to the size of the source, or to 10 when the iterable has no
            // known size.
            Collection lowerCaseNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(names, 10));
            for (String name : names) {
                // Locale.ROOT gives the same result under every default locale, which avoids
                // locale rules such as the Turkish dotted and dotless i. For example, "Xiaomi"
                // becomes "xiaomi".
                String lowerCase = name.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                lowerCaseNames.add(lowerCase);
            }
            // toSet drops names that become equal after lowercasing, such as "Xiaomi" and
            // "XIAOMI".
            this.manufacturerNames = CollectionsKt.toSet(lowerCaseNames);
        }

        public Set getAndroidVersions() {
            return this.androidVersions;
        }

        public Set getManufacturerNames() {
            return this.manufacturerNames;
        }
    }

    public static final class Workaround {
        private final WorkaroundType type;
        private final WorkaroundRequirements requirements;

        public Workaround(WorkaroundType type, WorkaroundRequirements requirements) {
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(requirements, "requirements");
            this.type = type;
            this.requirements = requirements;
        }

        public final WorkaroundRequirements getRequirements() {
            return this.requirements;
        }

        public final WorkaroundType getType() {
            return this.type;
        }

        /**
         * Two entries are equal when their types are the same constant and their requirements are
         * equal through the requirements' own equals.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Workaround)) {
                return false;
            }
            Workaround workaround = (Workaround) other;
            if (this.type != workaround.type) {
                return false;
            }
            return Intrinsics.areEqual((Object) this.requirements, (Object) workaround.requirements);
        }

        public int hashCode() {
            // Combines both fields with the usual 31 multiplier, using the same fields as equals.
            return (this.type.hashCode() * 31) + this.requirements.hashCode();
        }

        public String toString() {
            return "Workaround(type=" + this.type + ", requirements=" + this.requirements + ")";
        }
    }

    public TelephonyWorkarounds() {
        // The lambda reads workarounds, which is only assigned on the next line. This works
        // because the lazy value is first computed on an isAvoidingTelephonyAnr call, after the
        // constructor has finished.
        this.avoidTelephonyAnr = LazyKt.lazy(new Function0() {
            @Override
            public final Boolean invoke() {
                return Boolean.valueOf(TelephonyWorkarounds.isWorkaroundActive(TelephonyWorkarounds.this, WorkaroundType.AVOID_TELEPHONY_MGR_ANR));
            }
        });
        // SDK level 30 and "Xiaomi", stored as "xiaomi", must both match for the ANR workaround to
        // apply.
        this.workarounds = CollectionsKt.listOf(new Workaround(WorkaroundType.AVOID_TELEPHONY_MGR_ANR, new WorkaroundRequirements(SetsKt.setOf(30), SetsKt.setOf("Xiaomi"))));
    }

    /**
     * Static accessor that lets the lazy lambda reach the private isActiveFor.
     */
    public static final boolean isWorkaroundActive(TelephonyWorkarounds telephonyWorkarounds, WorkaroundType workaroundType) {
        return telephonyWorkarounds.isActiveFor(workaroundType);
    }

    /**
     * Returns false when no entry has the type, for example NONE. Otherwise it returns what
     * matches gives for the first entry found.
     */
    private final boolean isActiveFor(WorkaroundType workaroundType) {
        Object next;
        Iterator it = this.workarounds.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (((Workaround) next).getType() == workaroundType) {
                break;
            }
        }
        Workaround pickedWorkaround = (Workaround) next;
        if (pickedWorkaround != null) {
            return matches(pickedWorkaround.getRequirements());
        }
        return false;
    }

    private final boolean matchesAndroidVersion(Set versions) {
        // Boxed to Integer because the set holds Integer values. SDK 30 matches the built-in
        // entry; 29 or 31 does not.
        int sdkVersion = device.services.ServiceLocator.Companion.getSdkVersion();
        return versions.contains(Integer.valueOf(sdkVersion));
    }

    private final boolean matchesManufacturer(Set manufacturers) {
        // Lowercased the same way as the stored names, so a device reporting "XIAOMI" or "Xiaomi"
        // matches "xiaomi".
        String deviceManufacturer = device.services.ServiceLocator.Companion.getManufacturer();
        String lowerCase = deviceManufacturer.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return manufacturers.contains(lowerCase);
    }

    private final boolean matches(WorkaroundRequirements workaroundRequirements) {
        // && short-circuits, so the manufacturer is only read once the SDK level has matched.
        return matchesAndroidVersion(workaroundRequirements.getAndroidVersions()) && matchesManufacturer(workaroundRequirements.getManufacturerNames());
    }

    public final boolean isAvoidingTelephonyAnr() {
        return ((Boolean) this.avoidTelephonyAnr.getValue()).booleanValue();
    }

    /**
     * NONE has no entry in the list, so isActiveFor returns false for it.
     */
    public enum WorkaroundType {
        NONE,
        AVOID_TELEPHONY_MGR_ANR;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }
}
