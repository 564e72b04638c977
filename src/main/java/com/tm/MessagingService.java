package com.tm;

import bridevo.BrideVo;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes received message data and refreshed tokens to BrideVo, logging each under
 * "FCM.Debug".
 */
public final class MessagingService extends FirebaseMessagingService {
    private final String logTag = "FCM.Debug";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Rejects null before the super call, the log or the forward.
        Intrinsics.checkNotNullParameter(message, "message");
        super.onMessageReceived(message);
        Log.d(logTag, "onMessageReceived: " + message.getData());
        BrideVo.forwardRemoteMessageData(message.getData());
    }

    @Override
    public void onNewToken(String token) {
        // Same null check for the token before it is logged and handed to BrideVo.
        Intrinsics.checkNotNullParameter(token, "token");
        super.onNewToken(token);
        Log.d(logTag, "onNewToken: " + token);
        BrideVo.updateInstanceId(token);
    }
}
