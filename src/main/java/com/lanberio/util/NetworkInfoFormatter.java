package com.lanberio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evnedex.widget.R;
import com.tm.TMApp;
import network.NetworkClassInfo;
import network.NetworkTypes;

/**
 * Форматировщик информации о сети для отображения в UI
 */
public abstract class NetworkInfoFormatter {

    /**
     * Форматирует диапазон значений сигнала (от min до max dBm)
     */
    public static String formatDbmRange(Context context, int minDbm, int maxDbm) {
        // A reading above 0 or below -170 dBm counts as no value, and one bad bound hides the
        // whole range.
        if (minDbm > 0 || minDbm < -170 ||
                maxDbm > 0 || maxDbm < -170) {
            return context.getString(R.string.device_empty_value);
        }

        return String.format(
                context.getString(R.string.device_mobile_network_decibel_milliwatts_range),
                Integer.toString(minDbm),
                Integer.toString(maxDbm)
        );
    }

    /**
     * Форматирует одиночное значение сигнала в dBm
     */
    public static String formatDbmValue(Context context, int dbm) {
        if (dbm > 0 || dbm < -170) {
            return context.getString(R.string.device_empty_value);
        }

        return String.format(
                context.getString(R.string.device_mobile_network_decibel_milliwatts_value),
                Integer.toString(dbm)
        );
    }

    /**
     * Форматирует IP-адрес из целочисленного значения
     */
    public static String formatIpAddress(int ipAddress) {
        return String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff)
        );
    }

    /**
     * Форматирует название класса сети
     */
    public static String formatNetworkClass(NetworkClassInfo networkInfo) {
        // Only the NR generation gets the 5G label and a hyphen before the name. That label is
        // read through the app context, not the caller's context.
        if (networkInfo.getGeneration() ==
                NetworkTypes.NetworkGeneration.NR) {
            return String.format("%s-%s",
                    TMApp.getContext().getString(R.string.network_class_5g),
                    networkInfo.getName()
            );
        }
        return networkInfo.getName();
    }

    /**
     * Получает заголовок для отображения уровня сигнала
     */
    public static CharSequence getSignalStrengthTitle(Context context,
                                                      NetworkClassInfo networkInfo) {
        CharSequence title;

        // 5G and 4G share the _lte title and 3G uses the _utms title. Every other class, including
        // unknown ones, falls back to the _gsm title.
        switch (networkInfo.getNetworkClass()) {
            case CLASS_5G:
            case CLASS_4G:
                title = context.getString(
                        R.string.device_mobile_network_signal_strength_title_lte,
                        formatNetworkClass(networkInfo)
                );
                break;
            case CLASS_3G:
                title = context.getString(
                        R.string.device_mobile_network_signal_strength_title_utms,
                        formatNetworkClass(networkInfo)
                );
                break;
            default:
                title = context.getString(
                        R.string.device_mobile_network_signal_strength_title_gsm,
                        formatNetworkClass(networkInfo)
                );
                break;
        }
        return title;
    }

    /**
     * Общий метод для проверки наличия активного соединения определённого типа
     * @param networkType тип сети: "mobile" или "wifi"
     * @return true если есть активное подключение заданного типа
     */
    private static boolean isNetworkTypeConnected(String networkType) {
        ConnectivityManager connectivityManager =
                SystemServices.getConnectivityManager();
        // A missing manager or a null type gives false, as does a null network list.
        if ((connectivityManager != null) && (networkType != null)) {
            NetworkInfo[] allNetworkInfo =
                    connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo == null) {
                return false;
            } else {
                for (NetworkInfo nwi : allNetworkInfo) {
                    // Type names are matched without case. Any state other than DISCONNECTED
                    // counts as connected, including connecting.
                    if (networkType.equalsIgnoreCase(nwi.getTypeName())
                            && nwi.getDetailedState() !=
                                NetworkInfo.DetailedState.DISCONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Проверяет, активно ли подключение к мобильной сети
     */
    public static boolean isMobileConnected() {
        // Compared case-insensitively with NetworkInfo type names.
        return isNetworkTypeConnected("mobile");
    }

    /**
     * Проверяет, активно ли подключение к Wi-Fi
     */
    public static boolean isWifiConnected() {
        return isNetworkTypeConnected("wifi");
    }

    /**
     * Получить статус Wi-Fi в виде строки, локализованной с учётом переданного Context.
     *
     * @param context Контекст для доступа к локализованным строкам ресурсов.
     * @return Строковое описание статуса Wi-Fi (отключён, сеть не найдена, нет данных)
     */
    public static String getWifiStatus(Context context) {
        WifiManager wifiManager = SystemServices.getWifiManager();

        // get the Wifi details
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        SupplicantState supplicantState = wifiInfo.getSupplicantState();
        NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(supplicantState);

        // get Wifi status information
        if (wifiManager.isWifiEnabled()) {
            // A connected network maps to the no-data text and any other state maps to not-found.
            // Neither result names the network.
            if (detailedState == NetworkInfo.DetailedState.CONNECTED) {
                return context.getResources().getString(R.string.device_wireless_network_no_data);
            } else {
                return context.getResources().getString(R.string.device_wireless_network_not_found);
            }
        } else {
            return context.getResources().getString(R.string.device_wireless_network_is_disabled);
        }
    }


}
