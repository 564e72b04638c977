package ixnebex;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Listener given to IxneBexContext.start. onConnected can fire synchronously inside start when
 * a connection already exists.
 */
public interface ConnectionStateListener {
void onConnected();
void onDisconnected();
void onStart();
void onStop(StopReason reason);
void onTestComplete();
void onUpdated();

/**
 * Reasons passed to onStop.
 */
enum StopReason {
    MISSING_PERMISSIONS,
    DEACTIVATED_REMOTELY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
}
