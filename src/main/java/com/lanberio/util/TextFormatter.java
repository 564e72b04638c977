package com.lanberio.util;

import network.NetworkClassInfo;

/**
 * Display text of network values.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * The technology's name, as in "4G (LTE)" labels; "" when unknown.
     */
    public static String formatNetworkClass(NetworkClassInfo classInfo) {
        return classInfo == null || classInfo.getName() == null ? "" : classInfo.getName();
    }
}
