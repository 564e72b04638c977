/*
 * Fetches the speed test server configuration and hands it to the handler. run posts 1001 and
 * reads the config bytes from the configured location URL. It then parses them with ConfigCodec
 * and, when buildConfigMessage succeeds, sends that 2001 message. In every case 1000 follows after
 * 500 ms. buildConfigMessage can also be called on its own with any parsed JSON.
 */
package app.traffic.monitor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanberio.util.HashUtil;

import java.io.IOException;

import app.eventengine.Monitor;

import org.json.JSONException;
import org.json.JSONObject;

import app.config2.ConfigCodec;

public class SpeedtestConfigTask extends BaseTask {

    private final Handler handler;

    public SpeedtestConfigTask(Handler handler) {
        this.handler = handler;
    }

    /**
     * Copies the array under key into the bundle only when it is present and non-empty, so missing
     * lists stay absent rather than empty.
     */
    private static void putServerUrls(JSONObject json, String key, Bundle errNoOut) {
        final String[] urls = HashUtil.getStringArray(json, key, null);

        if ((urls != null) && (urls.length > 0)) {
            errNoOut.putStringArray(key, urls);
        }
    }

    public static Message buildConfigMessage(JSONObject json) {
        try {
            if (!json.has("speedtest_server_url")) {
                Monitor.logError(new JSONException("Can't update speedtest server config due to missing config key."));
                return null;
            }
            final Bundle bundle = new Bundle();
            final String[] uplink = HashUtil.getStringArray(json, "speedtest_server_url", null);

            // The main speedtest_server_url list needs at least one entry; otherwise null is
            // returned and nothing is sent, even when the other lists exist.
            if ((uplink != null) && (uplink.length >= 1)) {
                bundle.putStringArray("speedtest_server_url", uplink);

                putServerUrls(json, "speedtest_server_url_downlink", bundle);
                putServerUrls(json, "speedtest_server_url_uplink", bundle);
                putServerUrls(json, "speedtest_server_url_ping", bundle);
                putServerUrls(json, "speedtest_server_url_website", bundle);

                final Message message = new Message();
                message.what = 2001;
                message.setData(bundle);
                return message;
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return null;
    }

    /**
     * Does nothing, so once started, run cannot be stopped through cancel.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void run() {
        try {
            this.handler.sendEmptyMessage(1001);

            final byte[] configData = HashUtil.decodeWithMode(Monitor.getConfig().getSpeedTestLocationConfigUrl(), 5000);

            // An empty download is logged and no config message is sent.
            if (configData.length == 0) {
                Monitor.logError(new IOException("Invalid speedtest server config length."));
            } else {
                final Message message = buildConfigMessage(ConfigCodec.parseDefault(configData));

                if (message != null) {
                    this.handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            // Runs after success and after failure, so 1000 always follows 1001.
            this.handler.sendEmptyMessageDelayed(1000, 500L);
        }
    }
}
