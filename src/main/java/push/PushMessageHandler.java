/*
 * Turns an incoming push data map into actions: handleMessage reads the "ixnebex" entry,
 * PushMessageParser converts it into a PushMessage, and applyMessage acts on the result. Nothing
 * happens unless IxneBexContext.factory is active. When it is, a measurement upload starts with a
 * listener that only logs its outcome, and received task ids go to Monitor's handleRemoteTasks.
 */
package push;

import app.eventengine.Monitor;

import com.lanberio.util.Log2;

import java.util.Map;

import ixnebex.IxneBexContext;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Decodes the "ixnebex" entry of an incoming push data map and acts on it.
 */
public final class PushMessageHandler {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    /**
     * Each callback only logs; no retry or state change follows an error or a wait request.
     */
    public static final class TransmissionListener implements IxneBexContext.UploadListener {
        TransmissionListener() {}

        @Override
        public void onComplete() {
            Log2.logInfo("PushMessageHandler", "onTransmissionSuccess");
        }

        @Override
        public void onError(IxneBexContext.UploadResult reason, String details) {
            Intrinsics.checkNotNullParameter(reason, "reason");
            Intrinsics.checkNotNullParameter(details, "details");
            Log2.logInfo("PushMessageHandler", "onTransmissionFailed::" + reason + "::" + details);
        }

        @Override
        public void onWaitRequired(long remainingIdleTime) {
            Log2.logInfo("PushMessageHandler", "onTransmissionSkipped::remainingIdleTime::" + remainingIdleTime);
        }
    }

    private final PushMessageParser parser = new PushMessageParser();
    /**
     * One listener instance is reused for every upload this handler starts.
     */
    private final IxneBexContext.UploadListener listener = new TransmissionListener();

    private final void applyMessage(PushMessage message) {
        // The active check guards both actions, so a message that arrives while inactive is
        // dropped, not kept for later.
        if (IxneBexContext.factory.isActive()) {
            if (message.getUploadMeasurements()) {
                IxneBexContext.factory.uploadMeasurements(this.listener);
            }
            // Independent of the upload flag: one message can trigger both actions, with the
            // upload started first.
            if (message.getTaskIdsReceived()) {
                Monitor.getInstance().handleRemoteTasks(message.getRemoteTaskIds());
            }
        }
    }

    /**
     * A missing "ixnebex" key yields null, which the parser turns into an all-false message.
     * Any exception from parsing or applying is logged and swallowed here.
     */
    public final void handleMessage(Map<String, String> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        try {
            String str = map.get("ixnebex");
            applyMessage(this.parser.parse(str));
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }
}
