/*
 * Holds one SIM subscription as an immutable value: its id, carrier and display names, subscriber
 * id, default-for-data flag, slot index and icon tint. Instances come from the Companion factory.
 * The factory either builds one from an Android SubscriptionInfo with fallback names, or makes a
 * placeholder with -1 ids and "n/a" names. Null strings are rejected in the constructor through
 * Kotlin's Intrinsics checks. equals, hashCode and toString all cover the same seven fields.
 */
package com.lanberio.util;

import android.telephony.SubscriptionInfo;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class SimSubscriptionInfo {

    /**
     * Single factory instance; the static methods at the end of the class forward to it.
     */
    public static final Companion Companion = new Companion(null);

    private final int subscriptionId;
    private final String carrierName;
    private final String displayName;
    private final String subscriberId;
    /**
     * True when this subscription's id equalled the default id given to create; read through
     * isDefault.
     */
    private final boolean isDefaultForData;
    private final int slotIndex;
    private final int tintColor;

    /**
     * Throws if carrierName, displayName or subscriberId is null; the int and boolean fields
     * accept any value.
     */
    public SimSubscriptionInfo(int subscriptionId, String carrierName, String displayName, String subscriberId, boolean isDefaultForData, int slotIndex, int tintColor) {
        Intrinsics.checkNotNullParameter(carrierName, "carrierName");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(subscriberId, "subscriberId");
        this.subscriptionId = subscriptionId;
        this.carrierName = carrierName;
        this.displayName = displayName;
        this.subscriberId = subscriberId;
        this.isDefaultForData = isDefaultForData;
        this.slotIndex = slotIndex;
        this.tintColor = tintColor;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Ignores the marker and delegates to the private constructor, which lets the outer class
         * create the instance with a null argument.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Falls back to "n/a" when the platform reports no carrier name.
         */
        private final String carrierNameOf(SubscriptionInfo info) {
            if (info.getCarrierName() != null) {
                CharSequence name = info.getCarrierName();
                return name.toString();
            }
            return "n/a";
        }

        private final String displayNameOf(SubscriptionInfo info) {
            if (info.getDisplayName() != null) {
                CharSequence name = info.getDisplayName();
                return name.toString();
            }
            // With no display name, a name is built from the zero-based slot plus one. Example:
            // slot 0 gives "SIM 1". Locale.ROOT keeps the digits independent of the device locale.
            StringCompanionObject companion = StringCompanionObject.INSTANCE;
            Locale locale = Locale.ROOT;
            Object[] args = {Integer.valueOf(info.getSimSlotIndex() + 1)};
            String format = String.format(locale, "SIM %d", Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            return format;
        }

        /**
         * Copies id, slot and tint from info and resolves names through the fallbacks above.
         * isDefault is set when info's id equals defaultSubId. Example: id 2 with default 2 gives
         * true, and id 2 with default 1 gives false.
         */
        public final SimSubscriptionInfo create(SubscriptionInfo info, String subscriberId, int defaultSubId) {
            Intrinsics.checkNotNullParameter(info, "info");
            Intrinsics.checkNotNullParameter(subscriberId, "subscriberId");
            return new SimSubscriptionInfo(info.getSubscriptionId(), carrierNameOf(info), displayNameOf(info), subscriberId, info.getSubscriptionId() == defaultSubId, info.getSimSlotIndex(), info.getIconTint());
        }

        public final SimSubscriptionInfo createDefault() {
            // Builds a placeholder with id and slot -1, "n/a" for both names, an empty subscriber
            // id, the default flag set to true and tint 0.
            return new SimSubscriptionInfo(-1, "n/a", "n/a", "", true, -1, 0);
        }
    }

    public final String getCarrierName() {
        return this.carrierName;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final int getSlotIndex() {
        return this.slotIndex;
    }

    public final String getSubscriberId() {
        return this.subscriberId;
    }

    public final int getSubscriptionId() {
        return this.subscriptionId;
    }

    public final boolean isDefault() {
        return this.isDefaultForData;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SimSubscriptionInfo)) {
            return false;
        }
        SimSubscriptionInfo o = (SimSubscriptionInfo) other;
        if (this.subscriptionId != o.subscriptionId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.carrierName, o.carrierName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayName, o.displayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subscriberId, o.subscriberId)) {
            return false;
        }
        if (this.isDefaultForData != o.isDefaultForData) {
            return false;
        }
        if (this.slotIndex != o.slotIndex) {
            return false;
        }
        return this.tintColor == o.tintColor;
    }

    @Override
    public int hashCode() {
        // Folds the same seven fields as equals with multiplier 31, so equal values hash alike;
        // int overflow just wraps.
        return (((((((((((this.subscriptionId * 31) + this.carrierName.hashCode()) * 31) + this.displayName.hashCode()) * 31) + this.subscriberId.hashCode()) * 31) + Boolean.hashCode(this.isDefaultForData)) * 31) + this.slotIndex) * 31) + this.tintColor;
    }

    @Override
    public String toString() {
        // The printed label is SubscriptionData, not the class name.
        return "SubscriptionData(subscriptionId=" + this.subscriptionId + ", carrierName=" + this.carrierName + ", displayName=" + this.displayName + ", subscriberId=" + this.subscriberId + ", isDefaultForData=" + this.isDefaultForData + ", slotIndex=" + this.slotIndex + ", tintColor=" + this.tintColor + ")";
    }

    /**
     * Static entry points that forward to Companion, so Java callers do not need to reach through
     * the Companion field.
     */
    public static final SimSubscriptionInfo fromSubscriptionInfo(SubscriptionInfo info, String subscriberId, int defaultSubId) {
        return Companion.create(info, subscriberId, defaultSubId);
    }

    public static final SimSubscriptionInfo defaultData() {
        return Companion.createDefault();
    }
}
