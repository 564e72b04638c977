package app.youtube;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evnedex.widget.R;

/**
 * The setting that points the video test at its stream service: the base URL under which the
 * service serves playlists (/playlist?list=ID), the watch pages that list a video's streams
 * (/watch?v=ID) and the media. Kept in the default preferences under "video_service_url";
 * unset, R.string.video_service_url (this machine) serves.
 */
public final class StreamService {

    public static final String PREF_BASE_URL = "video_service_url";

    private StreamService() {
    }

    public static String getBaseUrl(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String url = prefs.getString(PREF_BASE_URL, null);
        if (url == null || url.length() == 0) {
            url = context.getString(R.string.video_service_url);
        }
        // One form for every caller, so paths can be appended as they are.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static void setBaseUrl(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_BASE_URL, url).apply();
    }
}
