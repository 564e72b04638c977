package notifier;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.notification.NotificationAction;

/**
 * A rule's notification, held back until its time window opens or its delay has passed: the
 * texts to show, whether to sound, what a tap does, and the task it came from. It travels in the
 * alarm's intent, so it is Parcelable; equal events share one scheduled entry.
 */
public final class DelayedEvent implements Parcelable {
    private final String tickerText;
    private final String title;
    private final String summary;
    private final String content;
    private final boolean toneEnabled;
    private final NotificationAction action;
    private final String taskId;

    public DelayedEvent(String tickerText, String title, String summary, String content, boolean toneEnabled, NotificationAction action, String taskId) {
        this.tickerText = tickerText;
        this.title = title;
        this.summary = summary;
        this.content = content;
        this.toneEnabled = toneEnabled;
        this.action = action;
        this.taskId = taskId;
    }

    private DelayedEvent(Parcel parcel) {
        // Reads follow the write order of writeToParcel.
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0,
                (NotificationAction) parcel.readParcelable(NotificationAction.class.getClassLoader()), parcel.readString());
    }

    public String getTickerText() {
        return this.tickerText;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getContent() {
        return this.content;
    }

    public boolean isToneEnabled() {
        return this.toneEnabled;
    }

    public NotificationAction getAction() {
        return this.action;
    }

    public String getTaskId() {
        return this.taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tickerText);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.content);
        dest.writeInt(this.toneEnabled ? 1 : 0);
        dest.writeParcelable(this.action, flags);
        dest.writeString(this.taskId);
    }

    public static final Creator<DelayedEvent> CREATOR = new Creator<DelayedEvent>() {
        @Override
        public DelayedEvent createFromParcel(Parcel source) {
            return new DelayedEvent(source);
        }

        @Override
        public DelayedEvent[] newArray(int size) {
            return new DelayedEvent[size];
        }
    };

    /** The action is compared by identity (NotificationAction has no equals of its own). */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DelayedEvent)) {
            return false;
        }
        DelayedEvent that = (DelayedEvent) other;
        return this.toneEnabled == that.toneEnabled && Objects.equals(this.tickerText, that.tickerText)
                && Objects.equals(this.title, that.title) && Objects.equals(this.summary, that.summary)
                && Objects.equals(this.content, that.content) && Objects.equals(this.action, that.action)
                && Objects.equals(this.taskId, that.taskId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.tickerText, this.title, this.summary, this.content, this.toneEnabled, this.action, this.taskId);
    }

    @Override
    public String toString() {
        return "DelayedEvent(tickerText=" + this.tickerText + ", title=" + this.title + ", summary=" + this.summary + ", content=" + this.content + ", toneEnabled=" + this.toneEnabled + ", action=" + this.action + ", taskId=" + this.taskId + ")";
    }
}
