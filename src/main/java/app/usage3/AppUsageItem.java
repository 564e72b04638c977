/*
 * Holds one app's network usage (name, package, uid, icon, and downloaded and uploaded byte
 * counts) and passes it between components as a Parcelable. Objects come either from the public
 * constructor or, after parceling, from CREATOR. CREATOR rebuilds them through the protected
 * Parcel constructor, which restores every field except the icon.
 */
package app.usage3;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class AppUsageItem implements Parcelable {

    private final String appName;
    private final String packageName;
    private final int uid;
    /**
     * Not final because the Parcel constructor never assigns it, so an unparceled item has a null
     * icon that callers must handle.
     */
    private Drawable icon;
    private long downloadBytes;
    private long uploadBytes;

    public AppUsageItem(String appName, String packageName, Drawable icon,
                        int uid, long downloadBytes, long uploadBytes) {
        this.appName = appName;
        this.packageName = packageName;
        this.uid = uid;
        this.icon = icon;
        this.downloadBytes = downloadBytes;
        this.uploadBytes = uploadBytes;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For example, 1500 bytes down and 500 up give 2000.
     */
    public long getTotalBytes() {
        return this.downloadBytes + this.uploadBytes;
    }

    public int getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "AppUsageItem{" +
                "appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", uid=" + uid +
                ", downloadBytes=" + downloadBytes +
                ", uploadBytes=" + uploadBytes +
                '}';
    }

    // The icon is not parceled.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, because Parcel
        // values carry no names. Reordering either side swaps values between fields.
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
        dest.writeInt(this.uid);
        dest.writeLong(this.downloadBytes);
        dest.writeLong(this.uploadBytes);
    }

    protected AppUsageItem(Parcel in) {
        this.appName = in.readString();
        this.packageName = in.readString();
        this.uid = in.readInt();
        this.downloadBytes = in.readLong();
        this.uploadBytes = in.readLong();
    }

    public static final Creator<AppUsageItem> CREATOR = new Creator<AppUsageItem>() {
        @Override
        public AppUsageItem createFromParcel(Parcel source) {
            return new AppUsageItem(source);
        }

        @Override
        public AppUsageItem[] newArray(int size) {
            return new AppUsageItem[size];
        }
    };
}
