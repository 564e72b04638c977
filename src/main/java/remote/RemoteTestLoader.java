package remote;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import app.eventengine.Monitor;
import app.upload.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads other users' speed tests near the device's location from the results server, off the main
 * thread, and reports the records or the error on the main thread.
 */
public class RemoteTestLoader {

    /** Why no remote tests could be shown. */
    public enum LoadError {
        NO_LOCATION,
        CONNECTION_FAILED,
        EXTRACTION_FAILED
    }

    public interface Callback {
        void onListenerCreated(LoadError error);

        void onResultsLoaded(List tests);
    }

    /** Base URL of the results server; a setting, pointing at this machine. */
    private static volatile String serverUrl = "http://127.0.0.1:8080";

    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RemoteTestLoader(Callback callback) {
        this.callback = callback;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public void load() {
        final Location location = Monitor.getLocation();
        if (location == null) {
            callback.onListenerCreated(LoadError.NO_LOCATION);
            return;
        }
        final String url = serverUrl + "/speedtests?lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
        new Thread(() -> {
            String body;
            try {
                body = new String(HttpHelper.httpGet(url, null, 10000), "UTF-8");
            } catch (IOException e) {
                handler.post(() -> callback.onListenerCreated(LoadError.CONNECTION_FAILED));
                return;
            }
            try {
                final List tests = parse(body);
                handler.post(() -> callback.onResultsLoaded(tests));
            } catch (JSONException e) {
                handler.post(() -> callback.onListenerCreated(LoadError.EXTRACTION_FAILED));
            }
        }, "RemoteTestLoader").start();
    }

    /** A JSON array of tests, each {timestamp, latitude, longitude, download, upload, ping, networkType, provider}. */
    static List parse(String body) throws JSONException {
        JSONArray array = new JSONArray(body);
        List tests = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            RemoteTestRecord record = new RemoteTestRecord(o.getLong("timestamp"));
            record.setLatitude(o.getDouble("latitude"));
            record.setLongitude(o.getDouble("longitude"));
            record.setSpeed(o.getInt("download"));
            record.setSpeedUpload(o.getInt("upload"));
            record.setAvgPrimary(o.getDouble("ping"));
            record.setNetworkType(o.optInt("networkType", -1));
            record.setNetworkProvider(o.optString("provider", ""));
            tests.add(record);
        }
        return tests;
    }
}
