/*
 * Exports the stored speed-test history as Base64-encoded JSON into a document the user creates,
 * and imports such a document by merging records with new timestamps. startExport and startImport
 * open the system document picker with request codes 43 and 42. The activity must pass the
 * picker's result to onActivityResult on the same instance, because the export text waits in an
 * instance field until then. Records are read from CacheCleaner and saved back to it, sorted by
 * ascending timestamp.
 */
package com.lanberio.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import records.CacheCleaner;
import records.NetworkRecord;

public class SpeedHistoryManager {

    public enum HistoryKind {
        SPEEDTEST_HISTORY;
    }

    private HistoryKind type;
    /**
     * Produces an underscore followed by fourteen digits of local time; createFileName then
     * appends ".txt".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("_yyyyMMddHHmmss", Locale.US);
    private String fileName = "";
    /**
     * Base64 text prepared by startExport and written when request 43 returns.
     */
    private String content = "";

    public SpeedHistoryManager(HistoryKind type) {
        this.type = type;
    }

    static String decodeBase64(String base64) {
        // Base64.decode throws IllegalArgumentException on malformed input; importFromUri catches
        // it and returns false.
        return new String(Base64.decode(base64.getBytes(), Base64.NO_WRAP));
    }

    static String encodeBase64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    private static List getHistoryList() {
        return CacheCleaner.getRecords();
    }

    private String createFileName() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        return dateFormat.format(date) + ".txt";
    }

    /**
     * Lines are joined without separators, so any line breaks in the file are dropped before the
     * text is decoded.
     */
    private static String readUri(ContentResolver resolver, Uri uri) throws IOException {
        InputStream stream = resolver.openInputStream(uri);
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }

    /**
     * Only read and Base64 decoding failures return false. JSON errors are logged inside importHistory, so this method
     * still reports true for them.
     */
    private boolean importFromUri(ContentResolver resolver, Uri uri) {
        try {
            String content = readUri(resolver, uri);
            String json = decodeBase64(content);
            if (type == HistoryKind.SPEEDTEST_HISTORY) {
                importHistory(json);
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Skips each imported record whose timestamp matches one already held, including one added
     * earlier in the same import. Saves only when at least one record is new. A missing
     * "sthistory" key saves nothing, and an exception before the save is logged with nothing
     * saved.
     */
    public static void importHistory(String historyJson) {
        try {
            JSONObject root = new JSONObject(historyJson);
            if (root.has("sthistory")) {
                JSONArray fetchedHistory = root.getJSONArray("sthistory");
                List currentHistory = getHistoryList();
                List newHistory = new ArrayList();
                // Working on a copy keeps currentHistory's size available for the comparison
                // below.
                newHistory.addAll(currentHistory);
                for (int i = 0; i < fetchedHistory.length(); i++) {
                    // Each record starts from the current time and is then filled from its JSON
                    // object.
                    NetworkRecord fetchedResult = new NetworkRecord(DeviceInfo.getCurrentTimeMillis());
                    fetchedResult.load(fetchedHistory.getJSONObject(i));
                    boolean found = false;
                    for (Object statResult : newHistory) {
                        if (((NetworkRecord) statResult).getTimestamp() == fetchedResult.getTimestamp()) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        newHistory.add(fetchedResult);
                    }
                }
                // Example: 10 stored records and 3 imported, of which 1 is new, give 11 > 10, so
                // the merged list is sorted and saved.
                if (newHistory.size() > currentHistory.size()) {
                    Collections.sort(newHistory, new TimeComparator());
                    CacheCleaner.saveRecords(newHistory);
                }
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    /**
     * Returns {"sthistory":[...]} with one object per record, or "" when there are no records or
     * building the JSON fails.
     */
    public static String exportHistory() {
        String historyJson = "";
        List statResults = getHistoryList();
        try {
            if (!statResults.isEmpty()) {
                JSONArray objects = new JSONArray();
                for (Object statResult : statResults) {
                    JSONObject json = ((NetworkRecord) statResult).toJson();
                    objects.put(json);
                }
                JSONObject headerObject = new JSONObject();
                headerObject.put("sthistory", objects);
                historyJson = headerObject.toString();
            }
        } catch (JSONException e) {
            Monitor.logError(e);
            return "";
        }
        return historyJson;
    }

    /**
     * Writes the text's bytes to the document opened in mode "w". Any IOException is printed and
     * returns false.
     */
    private static boolean writeUri(ContentResolver resolver, Uri uri, String data) {
        ParcelFileDescriptor pfd;
        try {
            pfd = resolver.openFileDescriptor(uri, "w");
            FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
            fileOutputStream.write(data.getBytes());
            fileOutputStream.close();
            pfd.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Importing / Exporting

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 43 is the code that startExport uses; the prepared content is written to the document
        // the user created.
        if (requestCode == 43) {
            if (resultCode == Activity.RESULT_OK) {
                // The document selected by the user
                if (data != null) {
                    Uri uri = data.getData();
                    return writeUri(activity.getContentResolver(), uri, this.content);
                }
            }
        } else if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK) {
                // The document selected by the user
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        return importFromUri(activity.getContentResolver(), uri);
                    }
                }
            }
        }
        // Other request codes, a cancelled picker or missing data all reach this point and return
        // false.
        return false;
    }

    public void startExport(Activity activity) {
        if (type == HistoryKind.SPEEDTEST_HISTORY) {
            this.fileName = "tm_sthistory" + createFileName();
            // export history as JSON
            this.content = exportHistory();
        }

        // Base64 of an empty export is empty, so no picker opens when there is no history.
        content = encodeBase64(content);
        if (content.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_TITLE, fileName);
            intent.setType("text/plain");
            activity.startActivityForResult(intent, 43);
        }
    }

    /**
     * Asks for a text document; the selection comes back through onActivityResult with request 42.
     */
    public void startImport(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        activity.startActivityForResult(intent, 42);
    }

    /**
     * Orders records by ascending timestamp and returns 0 for equal times; comparing the longs
     * avoids the overflow a subtraction cast to int could cause.
     */
    static class TimeComparator implements Comparator {

        @Override
        public int compare(Object o, Object o1) {
            return compareByTime((NetworkRecord) o, (NetworkRecord) o1);
        }

        public int compareByTime(NetworkRecord left, NetworkRecord right) {
            long srcTime = left.getTimestamp();
            long dstTime = right.getTimestamp();
            if (srcTime == dstTime) {
                return 0;
            } else if (srcTime > dstTime) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
