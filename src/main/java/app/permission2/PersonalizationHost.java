/*
 * Queries a host answers about declared and granted permissions and about usage-stats and location
 * access, plus a manifest check, a missing-permission list and a debug dump into a StringBuilder.
 * Every member is abstract, so each result depends on the implementing class.
 */
package app.permission2;

import java.util.List;

public interface PersonalizationHost {

  boolean isUsageStatsDeclared();

  void setUsageAccessRequiredIfUnset();

  boolean hasBackgroundLocationAccess();

  boolean isWifiStateGranted();

  boolean isCoarseLocationGranted();

  List getMissingPermissions();

  boolean isBluetoothGranted();

  boolean areRequiredPermissionsDeclared();

  boolean isUsageAccessRequired(boolean evaluate);

  void checkManifestPermissions();

  boolean isPhoneStateGranted();

  boolean isCallLogGranted();

  boolean isNetworkUsageDeclared();

  boolean isNetworkUsageGranted();

  boolean isBasicPhoneStateGranted();

  boolean hasRequiredPermissions();

  boolean isUsageStatsOpAllowed();

  void appendDebugInfo(StringBuilder sb);

  boolean hasForegroundLocationOnly();

  boolean isFineLocationGranted();

  boolean isUsageStatsGranted();

  boolean isNearbyWifiGranted();
}
