/*
 * Grades network measurements against reference values on a scale of 0 to 4, with -1 when the
 * reference is zero or negative. Each grade becomes a localized text or a red, yellow or green
 * drawable. Download, upload and throughput share a higher-is-better scale. Ping and load time
 * share a lower-is-better scale. The experience grade comes from a record's sample count and
 * average latency. The class also reports whether the active connection is Wi-Fi or one of a few
 * mobile subtypes, decides whether download is the slower direction, and fills a NetworkCircleView
 * based on network type.
 */
package com.lanberio.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnedex.widget.R;
import com.tm.view.NetworkCircleView;
import app.eventengine.Monitor;
import network.NetworkClassInfo;
import network.NetworkTypes;
import records.NetworkRecord;

public abstract class SpeedFeedback {

    /**
     * Level -1 from an unusable reference matches no case, so the method returns an empty string
     * instead of a resource.
     */
    public static String getDownloadSpeedText(Context context, int downloadSpeed, int referenceSpeed) {
        switch (downloadLevel(downloadSpeed, referenceSpeed)) {
            case 1:
                return context.getString(R.string.st_feedback_txt_dl_worser);
            case 2:
                return context.getString(R.string.st_feedback_txt_dl_average);
            case 3:
                return context.getString(R.string.st_feedback_txt_dl_good);
            case 4:
                return context.getString(R.string.st_feedback_txt_dl_best);
            case 0:
                return context.getString(R.string.st_feedback_txt_dl_worst);
            default:
                return "";
        }
    }

    /**
     * Levels 3 and 4 give green, 2 gives yellow, and 0 and 1 give red. Level -1 gives null, so
     * callers of the icon getters must accept a null drawable.
     */
    private static Drawable getSignalDrawable(Context context, int level) {
        if (level > 2) {
            return context.getResources().getDrawable(R.drawable.feedback_green);
        } else if (level == 2) {
            return context.getResources().getDrawable(R.drawable.feedback_yellow);
        } else if (level >= 0) {
            return context.getResources().getDrawable(R.drawable.feedback_red);
        }
        return null;
    }

    public static String getNetworkLabel(NetworkRecord record) {
        // For network type 0 with a non-negative type id, the label is followed by the formatted
        // network class of that id in parentheses. Every other record gets its bare label.
        if ((record.getNetworkType() == 0) && (record.getNetworkTypeId() > -1)) {
            NetworkClassInfo classInfo = NetworkTypes.getNetworkClassInfo(record.getNetworkTypeId());
            return String.format("%s (%s)", record.getLabel(), TextFormatter.formatNetworkClass(classInfo));
        }
        return record.getLabel();
    }

    public static Drawable getPingIcon(Context context, int ping, int referencePing) {
        return getSignalDrawable(context, pingLevel(ping, referencePing));
    }

    /**
     * Uses the same level-to-string layout as download, but on the lower-is-better ping scale.
     */
    public static String getPingText(Context context, int ping, int referencePing) {
        switch (pingLevel(ping, referencePing)) {
            case 1:
                return context.getString(R.string.st_feedback_txt_ping_worser);
            case 2:
                return context.getString(R.string.st_feedback_txt_ping_average);
            case 3:
                return context.getString(R.string.st_feedback_txt_ping_good);
            case 4:
                return context.getString(R.string.st_feedback_txt_ping_best);
            case 0:
                return context.getString(R.string.st_feedback_txt_ping_worst);
            default:
                return "";
        }
    }

    /**
     * Lower is better. At or below the reference gives 4, and the bands up to 1.2, 1.4 and 1.6
     * times the reference give 3, 2 and 1; anything beyond gives 0. Example: reference 50 and ping
     * 65 lies above 60 but within 70, so the level is 2.
     */
    private static int pingLevel(int ping, int referencePing) {
        if (referencePing <= 0) {
            return -1;
        }
        if (ping <= (referencePing * 1)) {
            return 4;
        } else if (ping <= (referencePing * 1.2)) {
            return 3;
        } else if (ping <= (referencePing * 1.4)) {
            return 2;
        } else if (ping <= (referencePing * 1.6)) {
            return 1;
        } else {
            return 0;
        }
    }

    public static Drawable getDownloadIcon(Context context, int downloadSpeed, int referenceSpeed) {
        return getSignalDrawable(context, downloadLevel(downloadSpeed, referenceSpeed));
    }

    /**
     * Higher is better. At least the reference gives 4, and at least 0.8, 0.6 or 0.4 of it gives
     * 3, 2 or 1; anything less gives 0. Example: reference 100 and speed 70 reaches 60 but not 80,
     * so the level is 2.
     */
    private static int downloadLevel(int downloadSpeed, int referenceSpeed) {
        if (referenceSpeed <= 0) {
            return -1;
        }
        if (downloadSpeed >= (referenceSpeed * 1)) {
            return 4;
        } else if (downloadSpeed >= (referenceSpeed * 0.8)) {
            return 3;
        } else if (downloadSpeed >= (referenceSpeed * 0.6)) {
            return 2;
        } else if (downloadSpeed >= (referenceSpeed * 0.4)) {
            return 1;
        } else {
            return 0;
        }
    }

    public static String getUploadText(Context context, int uploadSpeed, int referenceSpeed) {
        // Upload is graded with downloadLevel, so it has the same bands as download.
        switch (downloadLevel(uploadSpeed, referenceSpeed)) {
            case 1:
                return context.getString(R.string.st_feedback_txt_ul_worser);
            case 2:
                return context.getString(R.string.st_feedback_txt_ul_average);
            case 3:
                return context.getString(R.string.st_feedback_txt_ul_good);
            case 4:
                return context.getString(R.string.st_feedback_txt_ul_best);
            case 0:
                return context.getString(R.string.st_feedback_txt_ul_worst);
            default:
                return "";
        }
    }

    public static Drawable getExperienceIcon(Context context, NetworkRecord record) {
        return getSignalDrawable(context, experienceLevel(record));
    }

    public static String getExperienceText(Context context, NetworkRecord record) {
        // Only 2, 4 and 0 are listed because experienceLevel returns nothing else.
        switch (experienceLevel(record)) {
            case 2:
                return context.getString(R.string.vt_feedback_txt_experience_average);
            case 4:
                return context.getString(R.string.vt_feedback_txt_experience_best);
            case 0:
                return context.getString(R.string.vt_feedback_txt_experience_worst);
            default:
                return "";
        }
    }

    public static String getExperienceSummary(Context context, NetworkRecord record) {
        switch (experienceLevel(record)) {
            case 2:
                return context.getString(R.string.vt_feedback_txt_experience_average_summary);
            case 4:
                return context.getString(R.string.vt_feedback_txt_experience_best_summary);
            case 0:
                return context.getString(R.string.vt_feedback_txt_experience_worst_summary);
            default:
                return "";
        }
    }

    /**
     * No samples gives 4. One to three samples with an average latency below 2000 gives 2.
     * Anything else gives 0. Example: 2 samples at latency 1500 give 2, while 2 samples at 2500
     * give 0.
     */
    private static int experienceLevel(NetworkRecord record) {
        if (record.getSampleCount() <= 0) {
            return 4;
        } else if ((record.getSampleCount() <= 3) && (record.getAverageLatency() < 2000)) {
            return 2;
        } else {
            return 0;
        }
    }

    public static Drawable getLoadTimeIcon(Context context, int loadTime, int reference) {
        return getSignalDrawable(context, loadTimeLevel(loadTime, reference));
    }

    public static String getLoadTimeText(Context context, int loadTime, int reference) {
        switch (loadTimeLevel(loadTime, reference)) {
            case 1:
                return context.getString(R.string.vt_feedback_txt_loadtime_worse);
            case 2:
                return context.getString(R.string.vt_feedback_txt_loadtime_average);
            case 3:
                return context.getString(R.string.vt_feedback_txt_loadtime_good);
            case 4:
                return context.getString(R.string.vt_feedback_txt_loadtime_best);
            case 0:
                return context.getString(R.string.vt_feedback_txt_loadtime_worst);
            default:
                return "";
        }
    }

    /**
     * Load time is graded exactly like ping, with shorter times ranking higher.
     */
    private static int loadTimeLevel(int loadTime, int reference) {
        return pingLevel(loadTime, reference);
    }

    public static String getThroughputText(Context context, long throughput, long reference) {
        switch (throughputLevel(throughput, reference)) {
            case 1:
                return context.getString(R.string.vt_feedback_txt_throughput_worse);
            case 2:
                return context.getString(R.string.vt_feedback_txt_throughput_average);
            case 3:
                return context.getString(R.string.vt_feedback_txt_throughput_good);
            case 4:
                return context.getString(R.string.vt_feedback_txt_throughput_best);
            case 0:
                return context.getString(R.string.vt_feedback_txt_throughput_worst);
            default:
                return "";
        }
    }

    public static Drawable getThroughputIcon(Context context, long throughput, long reference) {
        return getSignalDrawable(context, throughputLevel(throughput, reference));
    }

    /**
     * Both longs are cast to int, which keeps only their low 32 bits. The bands therefore match
     * the download scale only while both values fit in an int.
     */
    private static int throughputLevel(long throughput, long reference) {
        return downloadLevel((int) throughput, (int) reference);
    }

    /**
     * Wi-Fi counts as high speed without a connected check. Mobile counts only when connected and
     * its subtype is 13, 14, 18 or 19. A missing manager or active network yields type -1 and so
     * false, and any exception is logged and also returns false.
     */
    public static boolean isHighSpeedConnection() {
        try {
            ConnectivityManager cm = SystemServices.getConnectivityManager();
            NetworkInfo current = (cm != null) ? cm.getActiveNetworkInfo() : null;
            int type = (current != null) ? current.getType() : -1;
            if (type == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if ((type == ConnectivityManager.TYPE_MOBILE) && current.isConnected()) {
                int subType = current.getSubtype();
                return (subType == 13) ||
                        (subType == 14) ||
                        (subType == 18) ||
                        (subType == 19);
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return false;
    }

    /**
     * With both speeds positive, returns true when download is the smaller or equal one. Example:
     * dl 20 and ul 50 give true; dl 50 and ul 20 give false. Otherwise the result is true only
     * when download alone is positive.
     */
    public static boolean isDownloadBottleneck(NetworkRecord record) {
        double dl = record.getDownloadSpeed();
        double ul = record.getUploadSpeed();
        if ((dl > 0) && (ul > 0)) {
            return dl == Math.min(dl, ul);
        } else {
            return dl > 0;
        }
    }

    // View helper

    public static void setNetworkIcon(NetworkCircleView circleView, NetworkRecord result) {
        // Type 0 puts a class label on the view, or the tower icon when the class is not 2G to 5G.
        // Type 1 sets the Wi-Fi icon. Any other type leaves the view unchanged.
        switch (result.getNetworkType()) {
            case 0:
                Resources res = circleView.getResources();
                String mobileLabel = "";
                switch (NetworkTypes.getNetworkClass(result.getNetworkTypeId())) {
                    case CLASS_2G:
                        mobileLabel = res.getString(R.string.network_class_2g);
                        break;
                    case CLASS_3G:
                        mobileLabel = res.getString(R.string.network_class_3g);
                        break;
                    case CLASS_4G:
                        mobileLabel = res.getString(R.string.network_class_4g);
                        break;
                    case CLASS_5G:
                        mobileLabel = res.getString(R.string.network_class_5g);
                        break;
                    default:
                        circleView.setIcon(circleView.getResources().getDrawable(R.drawable.ic_network_tower));
                        break;
                }
                // An empty label means the default branch already set the tower icon, so no text
                // is applied.
                if (mobileLabel.length() > 0) {
                    circleView.setText(mobileLabel);
                }
                break;
            case 1:
                circleView.setIcon(circleView.getResources().getDrawable(R.drawable.ic_wifi));
                break;
        }
    }

}
