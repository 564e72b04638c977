package app.tasks;

import org.json.JSONObject;

import app.notification.ActionElement;
import app.notification.BaseTask;
import app.notification.ConnTestTaskConfig;
import app.notification.DeleteTaskConfig;
import app.notification.GeoFencingElement;
import app.notification.NotificationAction;
import app.notification.RuleElement;
import app.notification.TaskConfig;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reads one task as the task list delivers it (and as StatsDatabase stores it in SchedTasks) into
 * its TaskConfig: a ConnTestTaskConfig for "conn_test", a DeleteTaskConfig for "delete_tasks", and
 * the BaseTask itself for every other type. The task's own keys:
 * type, name, id; start (ms) and dur (minutes); rattype ("m" mobile, "w" Wi-Fi, else both);
 * center_lat, center_lon, radius_lat, radius_lon (the geofence: all four or none); recurring,
 * silent, enabled (default true); a "rule" object (type, hod_start, hod_end, recurrency,
 * recurrency_interval, num_events, msg_delay, redial_dur_min, redial_dur_max, redial_timespan)
 * and an "action" object (type, ticker, title, summary, content, url, tone, action_type, action).
 * A connection test adds conntest_interval (minutes) and conntest_gps; a delete task names what
 * it deletes with del_type, del_name, del_id, del_start, del_end and del_state (-1: any state).
 * Missing keys take their defaults; the state starts pending (the database sets the stored one).
 */
public final class TaskParser {
    private static final long MINUTE_MS = 60000L;

    public TaskConfig parseTask(JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "json");
        TaskConfig.TaskType taskType = TaskConfig.TaskType.Companion.fromValue(json.optString("type", ""));
        RuleElement rule = parseRule(json.optJSONObject("rule"));
        long start = json.optLong("start", 0L);
        // Minutes are widened before multiplying, so a long duration does not overflow.
        long end = start + json.optLong("dur", 0L) * MINUTE_MS;
        BaseTask task = new BaseTask(
                json.optString("name", ""),
                json.optString("id", ""),
                taskType,
                TaskConfig.ConnectionType.Companion.fromKey(json.optString("rattype", "")),
                start,
                end,
                parseGeoFencing(json),
                rule,
                parseAction(json.optJSONObject("action")),
                rule != null ? rule.getNumOfEvents() : 0,
                json.optBoolean("recurring", false),
                json.optBoolean("silent", false),
                json.optBoolean("enabled", true),
                json,
                BaseTask.STATE_PENDING);
        switch (taskType) {
            case ConnectionTestTask:
                return new ConnTestTaskConfig(json.optLong("conntest_interval", 0L) * MINUTE_MS,
                        json.optBoolean("conntest_gps", false), task);
            case DeleteTask:
                return new DeleteTaskConfig(json.optString("del_type", ""), json.optString("del_name", ""),
                        json.optString("del_id", ""), json.optLong("del_start", 0L), json.optLong("del_end", 0L),
                        json.optInt("del_state", -1), task);
            default:
                return task;
        }
    }

    /** The fence needs all four keys; with any one missing it stays unset (-1.0 everywhere). */
    private static GeoFencingElement parseGeoFencing(JSONObject json) {
        if (json.has("center_lat") && json.has("center_lon") && json.has("radius_lat") && json.has("radius_lon")) {
            return new GeoFencingElement(json.optDouble("center_lat", -1.0d), json.optDouble("center_lon", -1.0d),
                    json.optDouble("radius_lat", -1.0d), json.optDouble("radius_lon", -1.0d));
        }
        return new GeoFencingElement(0.0d, 0.0d, 0.0d, 0.0d, 15, null);
    }

    private static RuleElement parseRule(JSONObject rule) {
        if (rule == null) {
            return null;
        }
        return new RuleElement(rule.optInt("hod_start", 0), rule.optInt("hod_end", 24),
                rule.optInt("recurrency", 0), rule.optInt("recurrency_interval", 0),
                rule.optInt("num_events", 0), rule.optInt("msg_delay", 0),
                rule.optInt("redial_dur_min", 0), rule.optInt("redial_dur_max", 0),
                rule.optInt("redial_timespan", 0), rule.optString("type", ""));
    }

    private static ActionElement parseAction(JSONObject action) {
        if (action == null) {
            return null;
        }
        NotificationAction notificationAction = new NotificationAction(
                NotificationAction.NotificationTypes.Companion.fromName(action.optString("action_type", "")),
                action.optString("action", ""));
        return new ActionElement(action.optString("ticker", ""), action.optString("title", ""),
                action.optString("summary", ""), action.optString("content", ""), action.optString("url", ""),
                action.optBoolean("tone", false), notificationAction, action.optString("type", ""));
    }
}
