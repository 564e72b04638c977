/*
 * Copies the state of an Android Wi-Fi connection from a WifiInfo into an immutable value object
 * whose equality covers every field. The nested Factory reads each value from WifiInfo. Getters
 * that need a newer API level go through SdkGuard.valueIfSdkAtLeast, which is given a minimum
 * level and a fallback. MloLink entries are converted through MloLinkInfo's factory. The static
 * from method delegates to the shared FACTORY, and equals, hashCode and toString all cover the
 * same sixteen fields.
 */
package app.wifi;

import android.net.wifi.MloLink;
import android.net.wifi.WifiInfo;

import com.lanberio.util.SdkGuard;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WifiInfoData {
	/**
	 * Single shared factory used by from. The null argument only selects the public constructor
	 * that forwards to the private one.
	 */
	public static final Factory FACTORY = new Factory(null);

	private final int currentSecurityType;
	private final int frequency;
	private final int linkSpeed;
	private final int maxSupportedRxLinkSpeedMbps;
	private final int maxSupportedTxLinkSpeedMbps;
	private final int networkId;
	private final int rssi;
	private final int rxLinkSpeedMbps;
	private final int subscriptionId;
	private final int txLinkSpeedMbps;
	private final int wifiStandard;
	/**
	 * Both link lists are stored exactly as passed, without a copy. A caller that later mutates
	 * its list also changes this object and its hash code.
	 */
	private final List<MloLinkInfo> affiliatedMloLinks;
	private final List<MloLinkInfo> associatedMloLinks;
	private final String bssid;
	private final String ssid;
	private final String macAddress;

	/**
	 * The three strings and two lists must be non-null and are checked first, so a null fails
	 * before any field is set. The ints are not range-checked, which lets the Factory store its -1
	 * and 0 fallbacks unchanged.
	 */
	public WifiInfoData(
			String ssid,
			String bssid,
			int linkSpeed,
			int networkId,
			int rssi,
			int frequency,
			int rxLinkSpeedMbps,
			int txLinkSpeedMbps,
			int maxSupportedRxLinkSpeedMbps,
			int maxSupportedTxLinkSpeedMbps,
			int wifiStandard,
			String macAddress,
			int subscriptionId,
			int currentSecurityType,
			List<MloLinkInfo> affiliatedMloLinks,
			List<MloLinkInfo> associatedMloLinks
	) {
		Intrinsics.checkNotNullParameter(ssid, "SSID");
		Intrinsics.checkNotNullParameter(bssid, "BSSID");
		Intrinsics.checkNotNullParameter(macAddress, "macAddress");
		Intrinsics.checkNotNullParameter(affiliatedMloLinks, "affiliatedMloLinks");
		Intrinsics.checkNotNullParameter(associatedMloLinks, "associatedMloLinks");
		this.ssid = ssid;
		this.bssid = bssid;
		this.linkSpeed = linkSpeed;
		this.networkId = networkId;
		this.rssi = rssi;
		this.frequency = frequency;
		this.rxLinkSpeedMbps = rxLinkSpeedMbps;
		this.txLinkSpeedMbps = txLinkSpeedMbps;
		this.maxSupportedRxLinkSpeedMbps = maxSupportedRxLinkSpeedMbps;
		this.maxSupportedTxLinkSpeedMbps = maxSupportedTxLinkSpeedMbps;
		this.wifiStandard = wifiStandard;
		this.macAddress = macAddress;
		this.subscriptionId = subscriptionId;
		this.currentSecurityType = currentSecurityType;
		this.affiliatedMloLinks = affiliatedMloLinks;
		this.associatedMloLinks = associatedMloLinks;
	}

	/**
	 * Same as FACTORY.create, so a null wifiInfo fails there on its non-null check.
	 */
	public static final WifiInfoData from(WifiInfo wifiInfo) {
		return FACTORY.create(wifiInfo);
	}

	public final List<MloLinkInfo> getAffiliatedMloLinks() {
		return affiliatedMloLinks;
	}

	public final List<MloLinkInfo> getAssociatedMloLinks() {
		return associatedMloLinks;
	}

	public final String getBssid() {
		return bssid;
	}

	public final int getCurrentSecurityType() {
		return currentSecurityType;
	}

	@Override
	public boolean equals(Object other) {
		// Fields are compared in declaration order and the first mismatch returns false. The lists
		// use their own equals, so two lists are equal when they hold equal MloLinkInfo elements
		// in the same order.
		if (this == other) {
			return true;
		}
		if (!(other instanceof WifiInfoData)) {
			return false;
		}
		WifiInfoData that = (WifiInfoData) other;
		if (!Intrinsics.areEqual(ssid, that.ssid)) {
			return false;
		}
		if (!Intrinsics.areEqual(bssid, that.bssid)) {
			return false;
		}
		if (linkSpeed != that.linkSpeed) {
			return false;
		}
		if (networkId != that.networkId) {
			return false;
		}
		if (rssi != that.rssi) {
			return false;
		}
		if (frequency != that.frequency) {
			return false;
		}
		if (rxLinkSpeedMbps != that.rxLinkSpeedMbps) {
			return false;
		}
		if (txLinkSpeedMbps != that.txLinkSpeedMbps) {
			return false;
		}
		if (maxSupportedRxLinkSpeedMbps != that.maxSupportedRxLinkSpeedMbps) {
			return false;
		}
		if (maxSupportedTxLinkSpeedMbps != that.maxSupportedTxLinkSpeedMbps) {
			return false;
		}
		if (wifiStandard != that.wifiStandard) {
			return false;
		}
		if (!Intrinsics.areEqual(macAddress, that.macAddress)) {
			return false;
		}
		if (subscriptionId != that.subscriptionId) {
			return false;
		}
		if (currentSecurityType != that.currentSecurityType) {
			return false;
		}
		if (!Intrinsics.areEqual(affiliatedMloLinks, that.affiliatedMloLinks)) {
			return false;
		}
		if (!Intrinsics.areEqual(associatedMloLinks, that.associatedMloLinks)) {
			return false;
		}
		return true;
	}

	public final int getFrequency() {
		return frequency;
	}

	public final int getLinkSpeed() {
		return linkSpeed;
	}

	public final String getMacAddress() {
		return macAddress;
	}

	@Override
	public int hashCode() {
		// Folds the same sixteen fields that equals compares, in the same order, so equal objects
		// always give equal hashes. Each step is acc * 31 + next, with int overflow wrapping
		// silently. For example, if the ssid hash is 1 and the bssid hash is 2, the first step
		// gives 1 * 31 + 2 = 33.
		return ((((((((((((((ssid.hashCode() * 31 + bssid.hashCode()) * 31 + linkSpeed) * 31 + networkId) * 31 + rssi) * 31 + frequency) * 31 + rxLinkSpeedMbps) * 31 + txLinkSpeedMbps) * 31 + maxSupportedRxLinkSpeedMbps) * 31 + maxSupportedTxLinkSpeedMbps) * 31 + wifiStandard) * 31 + macAddress.hashCode()) * 31 + subscriptionId) * 31 + currentSecurityType) * 31 + affiliatedMloLinks.hashCode()) * 31 + associatedMloLinks.hashCode();
	}

	public final int getMaxSupportedRxLinkSpeedMbps() {
		return maxSupportedRxLinkSpeedMbps;
	}

	public final int getMaxSupportedTxLinkSpeedMbps() {
		return maxSupportedTxLinkSpeedMbps;
	}

	public final int getNetworkId() {
		return networkId;
	}

	public final int getRssi() {
		return rssi;
	}

	public final int getWifiStandard() {
		return wifiStandard;
	}

	public final String getSsid() {
		return ssid;
	}

	public final int getRxLinkSpeedMbps() {
		return rxLinkSpeedMbps;
	}

	public final int getSubscriptionId() {
		return subscriptionId;
	}

	public final int getTxLinkSpeedMbps() {
		return txLinkSpeedMbps;
	}

	@Override
	public String toString() {
		// Prints every field, with the MloLinkInfo lists rendered through their own toString.
		return "NPWifiInfo(SSID=" + ssid + ", BSSID=" + bssid + ", linkSpeed=" + linkSpeed + ", networkId=" + networkId + ", rssi=" + rssi + ", frequency=" + frequency + ", rxLinkSpeed=" + rxLinkSpeedMbps + ", txLinkSpeed=" + txLinkSpeedMbps + ", maxSupportedRxLinkSpeedMbps=" + maxSupportedRxLinkSpeedMbps + ", maxSupportedTxLinkSpeedMbps=" + maxSupportedTxLinkSpeedMbps + ", wifiStandard=" + wifiStandard + ", macAddress=" + macAddress + ", subscriptionId=" + subscriptionId + ", currentSecurityType=" + currentSecurityType + ", affiliatedMloLinks=" + affiliatedMloLinks + ", associatedMloLinks=" + associatedMloLinks + ")";
	}

	public static final class Factory {
		/**
		 * The marker argument is ignored; it only exists so this constructor can be reached while
		 * the no-argument one stays private.
		 */
		public Factory(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}

		public final WifiInfoData create(WifiInfo wifiInfo) {
			// default for values the running SDK cannot provide
			Integer unavailable = -1;
			// Rejects a null WifiInfo before any getter runs.
			Intrinsics.checkNotNullParameter(wifiInfo, "wifiInfo");
			String ssid = wifiInfo.getSSID();
			// Fails immediately if the platform returns a null SSID, because the constructor
			// requires a non-null value.
			Intrinsics.checkNotNullExpressionValue(ssid, "getSSID(...)");
			String bssid = wifiInfo.getBSSID();
			// BSSID is the one string allowed to come back null. It becomes "" so that the
			// constructor's non-null check passes.
			String bssidOrEmpty = bssid == null ? "" : bssid;
			int linkSpeed = wifiInfo.getLinkSpeed();
			int networkId = wifiInfo.getNetworkId();
			int rssi = wifiInfo.getRssi();
			int frequency = wifiInfo.getFrequency();
			// Read only when the SDK is at least 29. Otherwise, per the note above, it falls back
			// to -1. The Integer result is unboxed through Number.
			int rxLinkSpeed = ((Number) SdkGuard.valueIfSdkAtLeast(this, 29, unavailable, new Function1<Factory, Integer>() {
				@Override
				public Integer invoke(Factory receiver) {
					Intrinsics.checkNotNullParameter(receiver, "$this$getIfMinSdk");
					return Integer.valueOf(wifiInfo.getRxLinkSpeedMbps());
				}
			})).intValue();
			int txLinkSpeed = ((Number) SdkGuard.valueIfSdkAtLeast(this, 29, unavailable, new Function1<Factory, Integer>() {
				@Override
				public Integer invoke(Factory receiver) {
					Intrinsics.checkNotNullParameter(receiver, "$this$getIfMinSdk");
					return Integer.valueOf(wifiInfo.getTxLinkSpeedMbps());
				}
			})).intValue();
			// The maximum supported speeds need API level 30 rather than 29, so on level 29 the
			// current rx/tx speeds are filled while these stay -1.
			int maxSupportedRxLinkSpeed = ((Number) SdkGuard.valueIfSdkAtLeast(this, 30, unavailable, new Function1<Factory, Integer>() {
				@Override
				public Integer invoke(Factory receiver) {
					Intrinsics.checkNotNullParameter(receiver, "$this$getIfMinSdk");
					return Integer.valueOf(wifiInfo.getMaxSupportedRxLinkSpeedMbps());
				}
			})).intValue();
			int maxSupportedTxLinkSpeed = ((Number) SdkGuard.valueIfSdkAtLeast(this, 30, unavailable, new Function1<Factory, Integer>() {
				@Override
				public Integer invoke(Factory receiver) {
					Intrinsics.checkNotNullParameter(receiver, "$this$getIfMinSdk");
					return Integer.valueOf(wifiInfo.getMaxSupportedTxLinkSpeedMbps());
				}
			})).intValue();
			// Unlike the other guarded ints, this one falls back to 0, not -1.
			int wifiStandard = ((Number) SdkGuard.valueIfSdkAtLeast(this, 30, 0, new Function1<Factory, Integer>() {
				@Override
				public Integer invoke(Factory receiver) {
					Intrinsics.checkNotNullParameter(receiver, "$this$getIfMinSdk");
					return Integer.valueOf(wifiInfo.getWifiStandard());
				}
			})).intValue();
			String macAddress = wifiInfo.getMacAddress();
			// Like SSID, a null MAC address fails here instead of being defaulted.
			Intrinsics.checkNotNullExpressionValue(macAddress, "getMacAddress(...)");
			// Subscription id and security type both need API level 31 and fall back to -1.
			int subscriptionId = ((Number) SdkGuard.valueIfSdkAtLeast(this, 31, unavailable, new Function1<Factory, Integer>() {
				@Override
				public Integer invoke(Factory receiver) {
					Intrinsics.checkNotNullParameter(receiver, "$this$getIfMinSdk");
					return Integer.valueOf(wifiInfo.getSubscriptionId());
				}
			})).intValue();
			int currentSecurityType = ((Number) SdkGuard.valueIfSdkAtLeast(this, 31, unavailable, new Function1<Factory, Integer>() {
				@Override
				public Integer invoke(Factory receiver) {
					Intrinsics.checkNotNullParameter(receiver, "$this$getIfMinSdk");
					return Integer.valueOf(wifiInfo.getCurrentSecurityType());
				}
			})).intValue();
			// The two MLO lists are built inline as the last constructor arguments. Affiliated
			// links need API 33 and associated links need API 34, and each falls back to an empty
			// list. On API 33, for example, the affiliated list is filled while the associated
			// list stays empty.
			return new WifiInfoData(ssid, bssidOrEmpty, linkSpeed, networkId, rssi, frequency, rxLinkSpeed, txLinkSpeed, maxSupportedRxLinkSpeed, maxSupportedTxLinkSpeed, wifiStandard, macAddress, subscriptionId, currentSecurityType, (List) SdkGuard.valueIfSdkAtLeast(this, 33, CollectionsKt.emptyList(), new Function1<Factory, List<MloLinkInfo>>() {
				@Override
				public List<MloLinkInfo> invoke(Factory receiver) {
					Intrinsics.checkNotNullParameter(receiver, "$this$getIfMinSdk");
					Iterable<MloLink> affiliatedMloLinks = wifiInfo.getAffiliatedMloLinks();
					Intrinsics.checkNotNullExpressionValue(affiliatedMloLinks, "getAffiliatedMloLinks(...)");
					// collectionSizeOrDefault returns the real size when the Iterable is a
					// Collection and 10 otherwise, so the ArrayList is presized without counting
					// the elements first.
					List<MloLinkInfo> links = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(affiliatedMloLinks, 10));
					for (MloLink mloLink : affiliatedMloLinks) {
						MloLinkInfo.Factory factory = MloLinkInfo.Companion;
						// A null element inside the platform list fails here instead of reaching
						// fromMloLink.
						Intrinsics.checkNotNull(mloLink);
						links.add(factory.fromMloLink(mloLink));
					}
					return links;
				}
			}), (List) SdkGuard.valueIfSdkAtLeast(this, 34, CollectionsKt.emptyList(), new Function1<Factory, List<MloLinkInfo>>() {
				@Override
				public List<MloLinkInfo> invoke(Factory receiver) {
					Intrinsics.checkNotNullParameter(receiver, "$this$getIfMinSdk");
					Iterable<MloLink> associatedMloLinks = wifiInfo.getAssociatedMloLinks();
					Intrinsics.checkNotNullExpressionValue(associatedMloLinks, "getAssociatedMloLinks(...)");
					List<MloLinkInfo> links = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(associatedMloLinks, 10));
					// Mirrors the affiliated conversion, one MloLinkInfo per MloLink, preserving
					// the platform order that list equality depends on.
					for (MloLink mloLink : associatedMloLinks) {
						MloLinkInfo.Factory factory = MloLinkInfo.Companion;
						Intrinsics.checkNotNull(mloLink);
						links.add(factory.fromMloLink(mloLink));
					}
					return links;
				}
			}));
		}

		/**
		 * Private, so outside code cannot call new Factory() and must go through FACTORY or from.
		 */
		private Factory() {
		}
	}
}
