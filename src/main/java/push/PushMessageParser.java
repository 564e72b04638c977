/*
 * Converts the raw push string into a PushMessage. Null, empty and malformed JSON all give the
 * default message, and so does a payload whose "os" value lacks "android". For an accepted
 * payload, an "upload_measurements" value of 1 sets the upload flag, and a "tasks" key passes the
 * whole object and its campaign id to RemoteTaskJsonParser.
 */
package push;

import app.eventengine.Monitor;

import kotlin.text.StringsKt;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import remote.task.RemoteTaskJsonParser;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PushMessageParser {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    /**
     * A payload without "os" counts as meant for this platform. Otherwise the "os" value is
     * checked for "android" with StringsKt.contains.
     */
    private final boolean isAndroidOnly(JSONObject json) {
        if (!json.has("os")) {
            return true;
        }
        if (json.has("os")) {
            String optString = json.optString("os");
            Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
            // ignoreCase is false, so "Android" does not match while "android,ios" does.
            if (StringsKt.contains(optString, "android", false)) {
                return true;
            }
        }
        return false;
    }

    public final PushMessage parse(String json) {
        // Mask 7 starts every field at its default: false, false and an empty list.
        PushMessage message = new PushMessage(false, false, (List) null, 7, (DefaultConstructorMarker) null);
        if (json == null) {
            return message;
        }
        if (json.length() == 0) {
            return message;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            // Parse errors are logged and absorbed here, so the handler's catch only sees
            // exceptions from later steps.
            Monitor.logError(e);
            return message;
        }
        if (isAndroidOnly(jsonObject)) {
            if (jsonObject.has("upload_measurements")) {
                // Only the integer 1 sets the flag; 0, 2 or a non-numeric value gives false, and
                // mask 6 keeps the other two fields.
                message = PushMessage.copy$default(message, jsonObject.optInt("upload_measurements", 0) == 1, false, (List) null, 6, (Object) null);
            }
            if (!jsonObject.has("tasks")) {
                return message;
            }
            // A missing campaign_id becomes "", so parsePushTasks always receives a non-null id.
            String campaignId = jsonObject.optString("campaign_id", "");
            RemoteTaskJsonParser remoteTaskJsonParser = RemoteTaskJsonParser.instance;
            Intrinsics.checkNotNull(campaignId);
            // Mask 1 keeps the upload flag set above; taskIdsReceived becomes true whenever
            // "tasks" is present, whatever parsePushTasks returns.
            return PushMessage.copy$default(message, false, true, remoteTaskJsonParser.parsePushTasks(jsonObject, campaignId), 1, (Object) null);
        }
        return message;
    }
}
