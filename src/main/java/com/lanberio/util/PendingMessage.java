/*
 * Represents one queued message: a prefix, a text payload, a choice of sending it once or with
 * each message, and whether it is stored. size() counts characters, and serialize() renders
 * prefix{Base64 payload}.
 */
package com.lanberio.util;

import android.util.Base64;

public class PendingMessage {

    public enum DeliveryMode {ONLY_ONCE, TO_EACH_MESSAGE}

    public enum StorageMode {NON_PERSISTENT, PERSISTENT}

    public String prefix = "";
    public String payload = "";
    public DeliveryMode deliveryMode = DeliveryMode.ONLY_ONCE;
    public StorageMode storageMode = StorageMode.NON_PERSISTENT;

    public int size() {
        return prefix.length() + payload.length();
    }

    public String serialize() {
        String serialPayload = Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP);
        return prefix + "{" + serialPayload + "}";
    }
}
