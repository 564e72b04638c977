/*
 * Turns integer battery codes from BatteryManager into localized strings read from the app's
 * resources. There are three lookups: health, charging status and plug source. The constructor
 * keeps the Resources of the given context, and each getter switches on its code. Any code a
 * getter does not list returns the shared invalid-value string.
 */
package com.lanberio.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.BatteryManager;

import com.evnedex.widget.R;

public class BatteryTextResolver {

    /**
     * Captured once in the constructor; every lookup below reads its strings from this instance.
     */
    Resources resources;

    public BatteryTextResolver(Context context) {
        resources = context.getResources();
    }

    public String getBatteryHealthText(int batteryHealth) {
        switch (batteryHealth) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                return resources.getString(R.string.device_battery_health_cold);
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return resources.getString(R.string.device_battery_health_dead);
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return resources.getString(R.string.device_battery_health_good);
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return resources.getString(R.string.device_battery_health_overheat);
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return resources.getString(R.string.device_battery_health_overvoltage);
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                // Health UNKNOWN uses the same unknown string as status UNKNOWN, so both getters
                // can show identical text.
                return resources.getString(R.string.device_battery_unknown);
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return resources.getString(R.string.device_battery_health_unspecified);
            // Unlisted health codes leave the switch without returning and reach the invalid-value
            // string after it.
            default:
        }
        return resources.getString(R.string.device_battery_invalid_value);
    }

    public String getBatteryStatusText(int batteryStatus) {
        switch (batteryStatus) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return resources.getString(R.string.device_battery_status_charging);
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return resources.getString(R.string.device_battery_status_discharging);
            case BatteryManager.BATTERY_STATUS_FULL:
                return resources.getString(R.string.device_battery_status_full);
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return resources.getString(R.string.device_battery_status_not_charging);
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                return resources.getString(R.string.device_battery_unknown);
            // As in the health lookup, any unlisted status code falls out of the switch to the
            // invalid-value string.
            default:
        }
        return resources.getString(R.string.device_battery_invalid_value);
    }

    public String getBatteryPlugText(int batteryPlugged) {
        switch (batteryPlugged) {
            // Zero means no plug source at all, so it is matched as a literal beside the AC and
            // USB constants.
            case 0:
                return resources.getString(R.string.device_battery_plugged_unplugged);
            case BatteryManager.BATTERY_PLUGGED_AC:
                return resources.getString(R.string.device_battery_plugged_charger);
            case BatteryManager.BATTERY_PLUGGED_USB:
                return resources.getString(R.string.device_battery_plugged_usb);
            // Any other value returns the invalid-value string, including
            // BatteryManager.BATTERY_PLUGGED_WIRELESS or a sum such as AC plus USB.
            default:
                return resources.getString(R.string.device_battery_invalid_value);
        }
    }

}
