/*
 * Turns a payload with a "tasks" array into RemoteTask lists, dropping entries without a positive
 * id and repeated ids, and can then restamp each task as coming from a push message or a landing
 * zone. Its keys (id, campaign_id, max_age_seconds) differ from those used by RemoteTask's own
 * parser.
 */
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

    public final RemoteTask parseTask(JSONObject json) {
        long ignored = 0;
        // Returned for a null object or a non-positive id; its id of -1 makes isValid false, so
        // parseTasks skips it.
        RemoteTask invalidTask = new RemoteTask(ignored, ignored, ignored, null, ignored, null, 63, null);
        if (json == null) {
            return invalidTask;
        }
        long taskId = json.has("id") ? json.optLong("id", 0L) : 0L;
        String campaignId = json.has("campaign_id") ? json.optString("campaign_id", "") : "";
        Intrinsics.checkNotNullExpressionValue(campaignId, "optString(...)");
        long maxAgeSeconds = json.has("max_age_seconds") ? json.optLong("max_age_seconds", 30L) : 30L;
        // Mask 28 defaults lastTimeProcessed to 0, source to UNKNOWN and receivedTs to now, so the
        // ignored arguments in those positions are not used.
        return taskId > 0 ? new RemoteTask(taskId, maxAgeSeconds, ignored, null, ignored, campaignId, 28, null) : invalidTask;
    }

    public final List<RemoteTask> parseTasks(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        List<RemoteTask> tasks = new ArrayList<>();
        if (jsonObject.has("tasks")) {
            JSONArray optJSONArray = jsonObject.optJSONArray("tasks");
            if (optJSONArray != null) {
                int length = optJSONArray.length();
                for (int i = 0; i < length; i++) {
                    RemoteTask task = parseTask(optJSONArray.optJSONObject(i));
                    // Entries that are not objects reach parseTask as null and are skipped; for
                    // repeated ids the first entry wins, since contains compares ids only.
                    if (task.isValid() && !tasks.contains(task)) {
                        tasks.add(task);
                    }
                }
            }
            return tasks;
        }
        return tasks;
    }

    public final List<RemoteTask> parsePushTasks(JSONObject jsonObject, String campaignId) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        Intrinsics.checkNotNullParameter(campaignId, "campaignId");
        List<RemoteTask> tasks = parseTasks(jsonObject);
        ArrayList pushTasks = new ArrayList(CollectionsKt.collectionSizeOrDefault(tasks, 10));
        for (RemoteTask remoteTask : tasks) {
            // Mask 23 keeps id, max age, last processed time and receive time, and replaces the
            // source with PUSH and the campaign with the given id.
            pushTasks.add(RemoteTask.copy$default(remoteTask, 0L, 0L, 0L, RemoteTaskSource.PUSH, 0L, campaignId, 23, null));
        }
        return pushTasks;
    }

    public static final List<RemoteTask> parseLandingTasks(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        List<RemoteTask> tasks = instance.parseTasks(jsonObject);
        ArrayList landingTasks = new ArrayList(CollectionsKt.collectionSizeOrDefault(tasks, 10));
        for (RemoteTask remoteTask : tasks) {
            // Mask 55 keeps everything but the source, which becomes LANDING_ZONE.
            landingTasks.add(RemoteTask.copy$default(remoteTask, 0L, 0L, 0L, RemoteTaskSource.LANDING_ZONE, 0L, null, 55, null));
        }
        return landingTasks;
    }
}
