/*
 * Carries a notification action type and its string argument through a Parcel. The type can be
 * looked up from its short name.
 */
package app.notification

import android.os.Parcel
import android.os.Parcelable

class NotificationAction(private val actionType: NotificationTypes, private val action: String) : Parcelable {
    /**
     * Fields must be read in the same order writeToParcel writes them: first the type, then the
     * string. A null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(NotificationTypes::class.java.classLoader) as NotificationTypes,
        parcel.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(actionType)
        dest.writeString(action)
    }

    companion object CREATOR : Parcelable.Creator<NotificationAction> {
        override fun createFromParcel(parcel: Parcel): NotificationAction =
            NotificationAction(parcel)

        override fun newArray(size: Int): Array<NotificationAction?> {
            return arrayOfNulls(size)
        }
    }

    enum class NotificationTypes(val type: String) {
        OPEN_URL("url"),
        OPEN_APP("app"),
        SEND_MAIL("mail"),
        NONE("");

        companion object {
            /**
             * Matching against each type string ignores case, so "URL" gives OPEN_URL. An empty or
             * unknown name gives NONE.
             */
            fun fromName(name: String): NotificationTypes {
                for (type in values()) {
                    if (name.equals(type.type, ignoreCase = true)) {
                        return type
                    }
                }
                return NONE
            }
        }
    }
}
