/*
 * Collects pending messages and frames them into one "MPSH{v{1}...}" block that is appended to an
 * outgoing StringBuilder. After each append, messages marked ONLY_ONCE are dropped and
 * TO_EACH_MESSAGE messages are kept. The constructor reads the ext-data flag from Monitor and
 * starts a background thread. That thread reloads persisted messages from "ro_extmeta.dat", each
 * stored as one mode byte followed by its payload. A static LOCK guards the list and its running
 * size against that loader thread and appendTo.
 */
package com.lanberio.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.MonitorConfig;
import app.eventengine.Monitor;

public class MessageQueue {
    /**
     * Static, so a single lock is shared by every instance; it covers items and totalSize.
     */
    private static final Object LOCK = new Object();

    /**
     * Messages in the order they were added; keepEachMessageItems replaces this reference rather
     * than only clearing it.
     */
    List<PendingMessage> items = new ArrayList<>();
    /**
     * Running sum of size() over items, that is, the characters of prefix plus payload.
     */
    int totalSize = 0;
    boolean enabled = false;

    private final Context context;

    public MessageQueue(Context ctx) {
        this.context = ctx;
        MonitorConfig lib = Monitor.getInstance();
        if(lib != null) {
            enabled = lib.isExtDataEnabled();
        }
        // Loading runs on its own thread, so items may still be empty when the constructor
        // returns.
        loadPersistedItems();
    }

    /**
     * Stores one record under the message prefix: the delivery-mode ordinal as the first byte,
     * then the payload in the default charset. Example: ONLY_ONCE with payload "ab" is stored as
     * the three bytes 0, 'a', 'b'.
     */
    private void saveItemToFile(PendingMessage msg) {
        byte[] payload = msg.payload.getBytes();
        int dl = payload.length + 1;
        int mode = msg.deliveryMode.ordinal();
        byte[] metadata = new byte[dl];
        metadata[0] = (byte) mode;
        System.arraycopy(payload, 0, metadata, 1, payload.length);
        Monitor.writeFileAsync("ro_extmeta.dat", msg.prefix, metadata);
    }

    /**
     * Rewrites storage from scratch: deletes the file, then writes each PERSISTENT item again;
     * NON_PERSISTENT items exist only in memory.
     */
    private void persistItems() {
        deleteStoredFile();
        for(PendingMessage msg : items) {
            if(msg.storageMode == PendingMessage.StorageMode.PERSISTENT) {
                saveItemToFile(msg);
            }
        }
    }

    private void loadPersistedItems() {
        new Thread(() -> {
            try {
                byte[] fileData = FileStorage.readFileBytesDefault("ro_extmeta.dat");
                if (fileData != null && fileData.length > 0) {
                    // Each map entry, keyed by prefix, becomes one PERSISTENT item.
                    HashMap<String, ByteArrayOutputStream> statistics = FileStorage.parseEntries(fileData);
                    if (statistics != null) {
                        for (Map.Entry<String, ByteArrayOutputStream> iter : statistics.entrySet()) {
                            try {
                                PendingMessage item = new PendingMessage();
                                item.storageMode = PendingMessage.StorageMode.PERSISTENT;
                                item.prefix = iter.getKey();
                                byte[] metadata = iter.getValue().toByteArray();

                                // first byte holds the delivery mode, the rest is the payload
                                int mode = metadata[0];
                                // The byte is the ordinal written by saveItemToFile. An empty
                                // record or an out-of-range value throws, and the inner catch logs
                                // it so that only this entry is skipped.
                                item.deliveryMode = PendingMessage.DeliveryMode.values()[mode];

                                byte[] bytes = new byte[metadata.length - 1];
                                System.arraycopy(metadata, 1, bytes, 0, bytes.length);
                                item.payload = new String(bytes);

                                // Added under LOCK because appendTo may run on another thread
                                // while loading continues.
                                synchronized(LOCK) {
                                    items.add(item);
                                    totalSize += item.size();
                                }
                            } catch (Exception e) {
                                Monitor.logError(e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }).start();
    }

    /**
     * Callers must hold LOCK, as appendTo does. Example: a single item with prefix "p" and payload
     * "hi" gives MPSH{v{1}p{aGk=}}; an empty list gives "".
     */
    private String buildMessage() {
        if (!items.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("MPSH{");
            // Stream version
            sb.append("v{1}");
            // Build message
            for(PendingMessage msg : items) {
                sb.append(msg.serialize());
            }
            sb.append("}");
            return sb.toString();
        }
        return "";
    }

    /**
     * Appends the framed block when there is one, then drops the one-shot items so that they are
     * sent only once. A null sb leaves the queue and file untouched.
     */
    public void appendTo(StringBuilder sb) {
        synchronized(LOCK) {
            if (sb != null) {
                String msg = buildMessage();
                if (!TextUtils.isEmpty(msg)) {
                    sb.append(msg);
                }
                keepEachMessageItems();
            }
        }
    }

    /**
     * Callers must hold LOCK. Keeps only TO_EACH_MESSAGE items and recomputes totalSize from them.
     * Example: items [A once, B each] become [B], with totalSize equal to B.size(). If nothing is
     * kept, the list stays empty and the file stays deleted.
     */
    void keepEachMessageItems() {
        if(!items.isEmpty()) {
            List<PendingMessage> eachMessageItems = new ArrayList<>();
            int size = 0;
            for (PendingMessage item : items) {
                if (item.deliveryMode == PendingMessage.DeliveryMode.TO_EACH_MESSAGE) {
                    eachMessageItems.add(item);
                    size += item.size();
                }
            }
            // Deleting first ensures that dropped persistent items do not reload later;
            // persistItems then writes back only the kept PERSISTENT ones.
            deleteStoredFile();
            items.clear();
            totalSize = 0;
            if (!eachMessageItems.isEmpty()) {
                items = eachMessageItems;
                totalSize = size;
                persistItems();
            }
        }
    }

    void deleteStoredFile() {
        // Context.deleteFile removes the named file from the context's private files and returns
        // false, without throwing, when the file is absent.
        context.deleteFile("ro_extmeta.dat");
    }
}
