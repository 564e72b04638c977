package app.youtube;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import appdata.ItemList;
import appdata.VideoInfo;

/**
 * Loads the videos of one playlist from the stream service (StreamService's base URL,
 * /playlist?list=ID) on a worker thread: a JSON object whose "items" each hold "id", "title",
 * "thumbnail" (kept as the VideoInfo's description, the image the chooser shows) and "url". A
 * failed request or an unreadable answer gives null; the result is kept and handed out again
 * when the loader restarts.
 */
public class YoutubePlaylistLoader extends AsyncTaskLoader {

    private static final String TAG = "YoutubePlaylistLoader";
    private static final int TIMEOUT_MS = 10000;

    private final String playlistId;
    private ItemList result;

    public YoutubePlaylistLoader(Context context, String playlistId) {
        super(context);
        this.playlistId = playlistId;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public ItemList loadInBackground() {
        HttpURLConnection connection = null;
        try {
            String url = StreamService.getBaseUrl(getContext()) + "/playlist?list=" + Uri.encode(playlistId);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "playlist " + playlistId + ": HTTP " + connection.getResponseCode());
                return null;
            }
            ItemList videos = parse(readAll(connection.getInputStream()));
            result = videos;
            return videos;
        } catch (Exception e) {
            Log.w(TAG, "playlist " + playlistId + " not loaded", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static ItemList parse(String body) throws org.json.JSONException {
        ItemList videos = new ItemList();
        JSONArray items = new JSONObject(body).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            VideoInfo video = new VideoInfo();
            video.setId(item.getString("id"));
            video.setTitle(item.optString("title"));
            video.setDescription(item.optString("thumbnail"));
            video.setUrl(item.optString("url"));
            videos.add(video);
        }
        return videos;
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }
}
