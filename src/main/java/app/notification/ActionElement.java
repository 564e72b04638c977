/*
 * Immutable value holder for a notification's texts, its url, a tone flag, an optional
 * NotificationAction and a type string. The constructor rejects null for every String argument but
 * accepts a null action. equals, hashCode and toString are all built from the same eight fields,
 * so two elements with equal field values are interchangeable as map keys or set members.
 */
package app.notification;

import kotlin.jvm.internal.Intrinsics;

public final class ActionElement {
    /**
     * The only reference field the constructor leaves unchecked, so it may be null; hashCode maps
     * null to 0 and equals compares it null-safely.
     */
    private final NotificationAction notificationAction;
    private final String notificationContent;
    private final String notificationSummary;
    private final String notificationTickerTxt;
    private final String notificationTitle;
    private final String type;
    /**
     * Has no getter in this class but still takes part in equals, hashCode and toString, so two
     * elements that differ only in url are unequal.
     */
    private final String url;
    private final boolean isNotificationToneEnabled;

    /**
     * Six arguments share the type String, so a swapped pair still compiles; callers must follow
     * this exact order, which differs from the field declaration order.
     */
    public ActionElement(String notificationTickerTxt, String notificationTitle, String notificationSummary, String notificationContent, String url, boolean isNotificationToneEnabled, NotificationAction notificationAction, String type) {
        // Each check throws before any field is assigned, so a half-built instance never escapes.
        Intrinsics.checkNotNullParameter(notificationTickerTxt, "notificationTickerTxt");
        Intrinsics.checkNotNullParameter(notificationTitle, "notificationTitle");
        Intrinsics.checkNotNullParameter(notificationSummary, "notificationSummary");
        Intrinsics.checkNotNullParameter(notificationContent, "notificationContent");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(type, "type");
        this.notificationTickerTxt = notificationTickerTxt;
        this.notificationTitle = notificationTitle;
        this.notificationSummary = notificationSummary;
        this.notificationContent = notificationContent;
        this.url = url;
        this.isNotificationToneEnabled = isNotificationToneEnabled;
        this.notificationAction = notificationAction;
        this.type = type;
    }

    public final NotificationAction getNotificationAction() {
        return this.notificationAction;
    }

    public final String getNotificationContent() {
        return this.notificationContent;
    }

    public final String getNotificationSummary() {
        return this.notificationSummary;
    }

    public final String getNotificationTickerTxt() {
        return this.notificationTickerTxt;
    }

    public final String getNotificationTitle() {
        return this.notificationTitle;
    }

    public String getType() {
        return this.type;
    }

    public final boolean isNotificationToneEnabled() {
        return this.isNotificationToneEnabled;
    }

    @Override
    public boolean equals(Object o) {
        // Fields are compared in constructor order; Intrinsics.areEqual treats two nulls as equal,
        // which only matters for notificationAction.
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActionElement)) {
            return false;
        }
        ActionElement other = (ActionElement) o;
        if (!Intrinsics.areEqual(notificationTickerTxt, other.notificationTickerTxt)) {
            return false;
        }
        if (!Intrinsics.areEqual(notificationTitle, other.notificationTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(notificationSummary, other.notificationSummary)) {
            return false;
        }
        if (!Intrinsics.areEqual(notificationContent, other.notificationContent)) {
            return false;
        }
        if (!Intrinsics.areEqual(url, other.url)) {
            return false;
        }
        if (isNotificationToneEnabled != other.isNotificationToneEnabled) {
            return false;
        }
        if (!Intrinsics.areEqual(notificationAction, other.notificationAction)) {
            return false;
        }
        if (!Intrinsics.areEqual(type, other.type)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold, e.g. ticker hash 1 and title hash 2 give 1*31+2 = 33, which
        // is multiplied by 31 before the summary hash is added; overflow wraps as int arithmetic.
        int result = (((((notificationTickerTxt.hashCode() * 31 + notificationTitle.hashCode()) * 31 + notificationSummary.hashCode()) * 31
                + notificationContent.hashCode()) * 31 + url.hashCode()) * 31 + Boolean.hashCode(isNotificationToneEnabled)) * 31;
        NotificationAction action = this.notificationAction;
        // A null action contributes 0 before the final multiply, and type is folded in last,
        // matching the order used by equals.
        return (result + (action == null ? 0 : action.hashCode())) * 31 + type.hashCode();
    }

    @Override
    public String toString() {
        return "ActionElement(notificationTickerTxt=" + notificationTickerTxt + ", notificationTitle=" + notificationTitle
                + ", notificationSummary=" + notificationSummary + ", notificationContent=" + notificationContent + ", url=" + url
                + ", isNotificationToneEnabled=" + isNotificationToneEnabled + ", notificationAction=" + notificationAction
                + ", type=" + type + ")";
    }
}
