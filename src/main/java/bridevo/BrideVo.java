package bridevo;

import java.util.Map;

import push.PushMessageHandler;

/**
 * The SDK's push entry: the messaging service hands it the data map of each received message,
 * which goes on to the PushMessageHandler, and each new messaging token, which it keeps.
 */
public final class BrideVo {
    private static final PushMessageHandler pushMessageHandler = new PushMessageHandler();
    private static volatile String instanceId;

    private BrideVo() {
    }

    public static void forwardRemoteMessageData(Map<String, String> data) {
        pushMessageHandler.handleMessage(data);
    }

    /** Keeps the latest token that the messaging service was given. */
    public static void updateInstanceId(String token) {
        instanceId = token;
    }
}
