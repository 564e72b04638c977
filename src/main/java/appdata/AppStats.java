/*
 * Per-uid traffic byte counts, copied from a TrafficRecord and moved through a Parcel. They are
 * kept in package-private fields that AppInfo's getters read.
 */
package appdata;

import android.os.Parcel;
import android.os.Parcelable;

import datausage2.TrafficRecord;

public class AppStats implements Parcelable {
    public static final Parcelable.Creator<AppStats> CREATOR = new Parcelable.Creator<AppStats>(){

        @Override  // android.os.Parcelable.Creator
        public AppStats createFromParcel(Parcel parcel) {
            return new AppStats(parcel);
        }

        @Override  // android.os.Parcelable.Creator
        public AppStats[] newArray(int n) {
            return new AppStats[n];
        }
    };
    private int uid;
    /**
     * All counts default to zero, which is what an AppInfo reports before stats are attached.
     */
    long backgroundBytes;
    long wifiBytes;
    long mobileBytes;
    long totalBytes;

    /**
     * Copies the values once, so later changes to the record do not reach this object.
     */
    static AppStats fromRecord(TrafficRecord trafficRecord) {
        AppStats appStats = new AppStats();
        appStats.uid = trafficRecord.getUid();
        appStats.mobileBytes = trafficRecord.getMobileBytes();
        appStats.wifiBytes = trafficRecord.getWifiBytes();
        appStats.backgroundBytes = trafficRecord.getBackgroundBytes();
        appStats.totalBytes = trafficRecord.getTotalBytes();
        return appStats;
    }

    @Override  // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Package-private, so only appdata code creates empty stats.
     */
    AppStats() {
    }

    /**
     * Reads uid, then mobile, wifi, background and total, the exact order writeToParcel uses;
     * reordering either side shifts every value.
     */
    private AppStats(Parcel parcel) {
        this.uid = parcel.readInt();
        this.mobileBytes = parcel.readLong();
        this.wifiBytes = parcel.readLong();
        this.backgroundBytes = parcel.readLong();
        this.totalBytes = parcel.readLong();
    }

    @Override  // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeInt(this.uid);
        parcel.writeLong(this.mobileBytes);
        parcel.writeLong(this.wifiBytes);
        parcel.writeLong(this.backgroundBytes);
        parcel.writeLong(this.totalBytes);
    }
}
