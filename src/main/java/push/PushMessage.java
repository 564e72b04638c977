/*
 * Immutable result of parsing a push payload: whether to upload measurements, whether task ids
 * were received, and the list of remote tasks. The mask constructor fills in defaults and
 * copy$default builds a changed copy, which is how the parser adds fields one step at a time.
 * equals, hashCode and toString cover all three fields.
 */
package push;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PushMessage {
    private final boolean uploadMeasurements;
    private final boolean taskIdsReceived;
    /**
     * A raw List with no element type; the list object is stored and returned as given, so changes
     * made to it elsewhere show up here.
     */
    private final List remoteTaskIds;

    public PushMessage(boolean uploadMeasurements, boolean taskIdsReceived, List remoteTaskIds) {
        Intrinsics.checkNotNullParameter(remoteTaskIds, "remoteTaskIds");
        this.uploadMeasurements = uploadMeasurements;
        this.taskIdsReceived = taskIdsReceived;
        this.remoteTaskIds = remoteTaskIds;
    }

    // Each bit set in the mask replaces the matching argument with its default value.
    public PushMessage(boolean uploadMeasurements, boolean taskIdsReceived, List list, int mask, DefaultConstructorMarker marker) {
        // E.g. mask 7 sets all three bits and gives false, false and a new empty ArrayList, the
        // starting message the parser builds.
        this((mask & 1) != 0 ? false : uploadMeasurements, (mask & 2) != 0 ? false : taskIdsReceived, (mask & 4) != 0 ? new ArrayList() : list);
    }

    // Each bit set in the mask keeps the matching value of the given message.
    public static PushMessage copy$default(PushMessage message, boolean uploadMeasurements, boolean taskIdsReceived, List remoteTaskIds, int mask, Object ignored) {
        // E.g. mask 6 keeps taskIdsReceived and remoteTaskIds from the message and takes only the
        // new uploadMeasurements; mask 1 keeps only uploadMeasurements.
        return message.copy((mask & 1) != 0 ? message.uploadMeasurements : uploadMeasurements, (mask & 2) != 0 ? message.taskIdsReceived : taskIdsReceived, (mask & 4) != 0 ? message.remoteTaskIds : remoteTaskIds);
    }

    public final PushMessage copy(boolean uploadMeasurements, boolean taskIdsReceived, List remoteTaskIds) {
        Intrinsics.checkNotNullParameter(remoteTaskIds, "remoteTaskIds");
        return new PushMessage(uploadMeasurements, taskIdsReceived, remoteTaskIds);
    }

    public final List getRemoteTaskIds() {
        return remoteTaskIds;
    }

    public final boolean getTaskIdsReceived() {
        return taskIdsReceived;
    }

    public final boolean getUploadMeasurements() {
        return uploadMeasurements;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PushMessage)) {
            return false;
        }
        PushMessage other = (PushMessage) o;
        if (uploadMeasurements != other.uploadMeasurements) {
            return false;
        }
        if (taskIdsReceived != other.taskIdsReceived) {
            return false;
        }
        // Relies on the List's own equals, so two different list objects with equal elements in
        // the same order compare equal.
        if (!Intrinsics.areEqual(remoteTaskIds, other.remoteTaskIds)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false; e.g. both false with an empty
        // list (hash 1) gives (1237*31+1237)*31+1 = 1227105.
        return (Boolean.hashCode(uploadMeasurements) * 31 + Boolean.hashCode(taskIdsReceived)) * 31 + remoteTaskIds.hashCode();
    }

    @Override
    public String toString() {
        return "PushMessage(uploadMeasurements=" + uploadMeasurements + ", taskIdsReceived=" + taskIdsReceived + ", remoteTaskIds=" + remoteTaskIds + ")";
    }
}
