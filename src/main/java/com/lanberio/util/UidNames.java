package com.lanberio.util;

import android.util.SparseArray;

/**
 * Names of the platform's fixed system uids (root, system, radio, media, …), the ones below the
 * first application uid (10000) that traffic statistics report. TrafficNameMap falls back to these
 * after its own labels.
 */
public final class UidNames {
    private static final SparseArray<String> SYSTEM_UIDS = new SparseArray<>();

    static {
        SYSTEM_UIDS.put(0, "root");
        SYSTEM_UIDS.put(1000, "system");
        SYSTEM_UIDS.put(1001, "radio");
        SYSTEM_UIDS.put(1002, "bluetooth");
        SYSTEM_UIDS.put(1003, "graphics");
        SYSTEM_UIDS.put(1004, "input");
        SYSTEM_UIDS.put(1005, "audio");
        SYSTEM_UIDS.put(1006, "camera");
        SYSTEM_UIDS.put(1007, "log");
        SYSTEM_UIDS.put(1008, "compass");
        SYSTEM_UIDS.put(1009, "mount");
        SYSTEM_UIDS.put(1010, "wifi");
        SYSTEM_UIDS.put(1011, "adb");
        SYSTEM_UIDS.put(1012, "install");
        SYSTEM_UIDS.put(1013, "media");
        SYSTEM_UIDS.put(1014, "dhcp");
        SYSTEM_UIDS.put(1015, "sdcard_rw");
        SYSTEM_UIDS.put(1016, "vpn");
        SYSTEM_UIDS.put(1017, "keystore");
        SYSTEM_UIDS.put(1018, "usb");
        SYSTEM_UIDS.put(1019, "drm");
        SYSTEM_UIDS.put(1020, "mdnsr");
        SYSTEM_UIDS.put(1021, "gps");
        SYSTEM_UIDS.put(1023, "media_rw");
        SYSTEM_UIDS.put(1024, "mtp");
        SYSTEM_UIDS.put(1026, "drmrpc");
        SYSTEM_UIDS.put(1027, "nfc");
        SYSTEM_UIDS.put(1028, "sdcard_r");
        SYSTEM_UIDS.put(1029, "clat");
        SYSTEM_UIDS.put(1030, "loop_radio");
        SYSTEM_UIDS.put(1031, "mediadrm");
        SYSTEM_UIDS.put(1036, "logd");
        SYSTEM_UIDS.put(1037, "shared_relro");
        SYSTEM_UIDS.put(1041, "audioserver");
        SYSTEM_UIDS.put(1046, "mediacodec");
        SYSTEM_UIDS.put(1047, "cameraserver");
        SYSTEM_UIDS.put(1051, "dns");
        SYSTEM_UIDS.put(1052, "dns_tether");
        SYSTEM_UIDS.put(1073, "network_stack");
        SYSTEM_UIDS.put(2000, "shell");
        SYSTEM_UIDS.put(9999, "nobody");
    }

    private UidNames() {
    }

    /** The name of a fixed system uid, or null for any other uid. */
    public static String getName(int uid) {
        return SYSTEM_UIDS.get(uid);
    }

    /** The fixed system uids with their names. */
    public static SparseArray<String> getSystemUids() {
        return SYSTEM_UIDS;
    }
}
