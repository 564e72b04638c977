/*
 * Holds one remote task with its id, maximum age in seconds, last processing time, source, receive
 * time and campaign id, and converts it to and from JSON through the static parser instance.
 * Identity is the task id alone: equals and hashCode ignore every other field, so list lookups
 * elsewhere treat two tasks with the same id as one. Only lastTimeProcessed can change after
 * construction, and the copy methods build new instances for other changed values.
 */
package remote.task;

import org.json.JSONException;
import org.json.JSONObject;

import app.device2.DeviceInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteTask {
    public static final RemoteTaskParser factory = new RemoteTaskParser(null);
    private final String campaignId;
    private long lastTimeProcessed;
    private final long maxAgeSec;
    private final long receivedTs;
    private final RemoteTaskSource source;
    private final long taskId;

    /**
     * Each set bit of defaultsMask picks a default: 1 taskId -1, 2 maxAgeSec 30, 4
     * lastTimeProcessed 0, 8 source UNKNOWN, 16 receivedTs now, 32 empty campaignId.
     */
    public RemoteTask(long taskId, long maxAgeSec, long lastTimeProcessed, RemoteTaskSource source, long receivedTs, String campaignId, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // Each ternary swaps in the default for its bit; for example mask 3 gives taskId -1 and
        // maxAgeSec 30 and keeps the other four arguments.
        this((defaultsMask & 1) != 0 ? -1L : taskId, (defaultsMask & 2) != 0 ? 30L : maxAgeSec, (defaultsMask & 4) != 0 ? 0L : lastTimeProcessed, (defaultsMask & 8) != 0 ? RemoteTaskSource.UNKNOWN : source, (defaultsMask & 16) != 0 ? DeviceInfo.getCurrentTimeMillis() : receivedTs, (defaultsMask & 32) != 0 ? "" : campaignId);
    }

    public RemoteTask(long taskId, long maxAgeSec, long lastTimeProcessed) {
        // Mask 56 sets bits 8, 16 and 32, so source becomes UNKNOWN, receivedTs the current time
        // and campaignId empty, while the three passed values are kept.
        this(taskId, maxAgeSec, lastTimeProcessed, null, 0L, null, 56, null);
    }

    /**
     * Each set bit of defaultsMask takes the field from remoteTask instead of the argument, in the
     * same bit order as the defaulting constructor.
     */
    public static RemoteTask copy$default(RemoteTask remoteTask, long taskId, long maxAgeSec, long lastTimeProcessed, RemoteTaskSource source, long receivedTs, String campaignId, int defaultsMask, Object obj) {
        if ((defaultsMask & 1) != 0) {
            taskId = remoteTask.taskId;
        }
        if ((defaultsMask & 2) != 0) {
            maxAgeSec = remoteTask.maxAgeSec;
        }
        if ((defaultsMask & 4) != 0) {
            lastTimeProcessed = remoteTask.lastTimeProcessed;
        }
        if ((defaultsMask & 8) != 0) {
            source = remoteTask.source;
        }
        if ((defaultsMask & 16) != 0) {
            receivedTs = remoteTask.receivedTs;
        }
        if ((defaultsMask & 32) != 0) {
            campaignId = remoteTask.campaignId;
        }
        // copy rejects a null source or campaignId, so a caller passing null must set the matching
        // bit to take the existing field instead.
        return remoteTask.copy(taskId, maxAgeSec, lastTimeProcessed, source, receivedTs, campaignId);
    }

    public final RemoteTask copy(long taskId, long maxAgeSec, long lastTimeProcessed, RemoteTaskSource source, long receivedTs, String campaignId) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(campaignId, "campaignId");
        return new RemoteTask(taskId, maxAgeSec, lastTimeProcessed, source, receivedTs, campaignId);
    }

    public final String getKey() {
        String substring;
        // With no campaign, a valid task is keyed by its id, for example "42"; otherwise the key
        // is the campaign id cut to 64 characters, so a 70-character campaign keeps its first 64.
        // An invalid task without a campaign gets the empty string.
        if (this.campaignId.length() == 0 && isValid()) {
            substring = String.valueOf(this.taskId);
        } else {
            String campaignId = this.campaignId;
            substring = campaignId.substring(0, Math.min(campaignId.length(), 64));
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        }
        return substring;
    }

    public final long getLastTimeProcessed() {
        return this.lastTimeProcessed;
    }

    public final long getMaxAgeSec() {
        return this.maxAgeSec;
    }

    public final long getReceivedTs() {
        return this.receivedTs;
    }

    public final RemoteTaskSource getSource() {
        return this.source;
    }

    public final long getTaskId() {
        return this.taskId;
    }

    /**
     * A task is valid only with a positive id; the defaulting constructor uses -1 when bit 1 is
     * set.
     */
    public final boolean isValid() {
        return this.taskId > 0;
    }

    @Override
    public String toString() {
        return "RemoteTaskId(taskId=" + this.taskId + ", maxAgeSec=" + this.maxAgeSec + ", lastTimeProcessed=" + this.lastTimeProcessed + ", source=" + this.source
                + ", receivedTs=" + this.receivedTs + ", campaignId=" + this.campaignId + ")";
    }

    @Override
    public int hashCode() {
        // Hashes only taskId to stay consistent with equals.
        return Long.valueOf(this.taskId).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteTask)) {
            return false;
        }
        RemoteTask remoteTask = (RemoteTask) obj;
        return this.taskId == remoteTask.taskId;
    }

    /**
     * The only mutator; since equals and hashCode ignore this field, changing it does not change
     * the task's hash or equality.
     */
    public final void setLastTimeProcessed(long lastTimeProcessed) {
        this.lastTimeProcessed = lastTimeProcessed;
    }

    public RemoteTask(long taskId, long maxAgeSec, long lastTimeProcessed, RemoteTaskSource source, long receivedTs, String campaignId) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(campaignId, "campaignId");
        this.taskId = taskId;
        this.maxAgeSec = maxAgeSec;
        this.lastTimeProcessed = lastTimeProcessed;
        this.source = source;
        this.receivedTs = receivedTs;
        this.campaignId = campaignId;
    }

    public static final class RemoteTaskParser {
        public RemoteTaskParser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private RemoteTaskParser() {
        }

        /**
         * Writes the keys id, maxAgeSec, source (as its integer code), campaign, receivedTs and
         * lastProcessed; parse reads the same keys, so the two round-trip.
         */
        public final JSONObject toJson(RemoteTask remoteTask) throws JSONException {
            Intrinsics.checkNotNullParameter(remoteTask, "<this>");
            JSONObject json = new JSONObject();
            json.put("id", remoteTask.getTaskId());
            json.put("maxAgeSec", remoteTask.getMaxAgeSec());
            json.put("source", remoteTask.getSource().getCode());
            json.put("campaign", remoteTask.campaignId);
            json.put("receivedTs", remoteTask.getReceivedTs());
            json.put("lastProcessed", remoteTask.getLastTimeProcessed());
            return json;
        }

        public final RemoteTask parse(JSONObject json) throws JSONException {
            RemoteTaskSource remoteTaskSource;
            Intrinsics.checkNotNullParameter(json, "json");
            // Mask 63 takes every default, giving the fallbacks for absent keys: id -1, maxAgeSec
            // 30, lastProcessed 0, source UNKNOWN, receivedTs now and an empty campaign.
            RemoteTask remoteTask = new RemoteTask(0L, 0L, 0L, null, 0L, null, 63, null);
            int length = RemoteTaskSource.values().length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    remoteTaskSource = null;
                    break;
                }
                RemoteTaskSource candidate = RemoteTaskSource.values()[i];
                // The source key is required: getInt throws JSONException when it is missing or
                // not a number, and that propagates out of parse.
                if (candidate.getCode() == json.getInt("source")) {
                    remoteTaskSource = candidate;
                    break;
                }
                i++;
            }
            // A code that matches no constant, such as 7, falls back to UNKNOWN.
            if (remoteTaskSource == null) {
                remoteTaskSource = remoteTask.getSource();
            }
            String campaignId = json.optString("campaign", remoteTask.campaignId);
            Intrinsics.checkNotNull(campaignId);
            return new RemoteTask(json.optLong("id", remoteTask.getTaskId()), json.optLong("maxAgeSec", remoteTask.getMaxAgeSec()), json.optLong("lastProcessed", remoteTask.getLastTimeProcessed()), remoteTaskSource, json.optLong("receivedTs", remoteTask.getReceivedTs()), campaignId);
        }
    }
}
