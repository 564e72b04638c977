package remote.task;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteTaskJsonParser {
    public static final RemoteTaskJsonParser instance = new RemoteTaskJsonParser();

    private RemoteTaskJsonParser() {
    }

    /**
     * Null input or an id of 0 or less gives the all-default task with id -1, which isValid
     * rejects.
     */
    public final RemoteTask parseTask(JSONObject json) {
        long j = 0;
        RemoteTask remoteTask = new RemoteTask(j, j, j, null, j, null, 63, null);
        if (json == null) {
            return remoteTask;
        }
        long optLong = json.has("id") ? json.optLong("id", 0L) : 0L;
        String optString = json.has("campaign_id") ? json.optString("campaign_id", "") : "";
        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
        // A missing max_age_seconds means 30.
        long optLong2 = json.has("max_age_seconds") ? json.optLong("max_age_seconds", 30L) : 30L;
        // Mask 28 defaults lastTimeProcessed to 0, source to UNKNOWN and receivedTs to now.
        return optLong > 0 ? new RemoteTask(optLong, optLong2, j, null, j, optString, 28, null) : remoteTask;
    }

    public final List<RemoteTask> parseTasks(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        List<RemoteTask> arrayList = new ArrayList<>();
        if (jsonObject.has("tasks")) {
            JSONArray optJSONArray = jsonObject.optJSONArray("tasks");
            if (optJSONArray != null) {
                int length = optJSONArray.length();
                for (int i = 0; i < length; i++) {
                    RemoteTask parseTask = parseTask(optJSONArray.optJSONObject(i));
                    // Invalid tasks, non-object entries and repeated ids are dropped; the first
                    // occurrence of an id wins.
                    if (parseTask.isValid() && !arrayList.contains(parseTask)) {
                        arrayList.add(parseTask);
                    }
                }
            }
            return arrayList;
        }
        return arrayList;
    }

    public final List<RemoteTask> parsePushTasks(JSONObject jsonObject, String campaignId) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        Intrinsics.checkNotNullParameter(campaignId, "campaignId");
        List<RemoteTask> parseTasks = parseTasks(jsonObject);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(parseTasks, 10));
        for (RemoteTask remoteTask : parseTasks) {
            // Mask 23 keeps id, max age, lastTimeProcessed and receivedTs, and sets source PUSH
            // and the given campaignId.
            arrayList.add(RemoteTask.copy$default(remoteTask, 0L, 0L, 0L, RemoteTaskSource.PUSH, 0L, campaignId, 23, null));
        }
        return arrayList;
    }

    public static final List<RemoteTask> parseLandingTasks(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        List<RemoteTask> parseTasks = instance.parseTasks(jsonObject);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(parseTasks, 10));
        for (RemoteTask remoteTask : parseTasks) {
            // Mask 55 replaces only the source, with LANDING_ZONE; campaign_id from the JSON is
            // kept.
            arrayList.add(RemoteTask.copy$default(remoteTask, 0L, 0L, 0L, RemoteTaskSource.LANDING_ZONE, 0L, null, 55, null));
        }
        return arrayList;
    }
}
