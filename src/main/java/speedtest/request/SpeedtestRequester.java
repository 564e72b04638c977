/*
 * Fetches speed test feedback from the server. A semicolon-separated key=value query is built from
 * the location, the device country code and optional filters, then encoded with a checksum. It is
 * sent on a fresh thread to a URL assembled from the current configuration. A non-empty reply is
 * unescaped, parsed as JSON and handed to the callback's onSuccess, and exceptions go to
 * onFailure.
 */
package speedtest.request;

import com.lanberio.util.HashUtil;

import app.eventengine.Monitor;

import app.upload.HttpHelper;

import org.json.JSONObject;

import app.device2.LocationHelper;

import app.config2.TmConfiguration;

public class SpeedtestRequester {

    /**
     * NETWORK_QUALITY, or any other type, yields an empty query string.
     */
    private String buildUrl(double lat, double lng, RequestType type, String country, String isp) {
        String url = "";
        switch (type) {
            case SPEEDTEST:
                url += buildSpeedtestQuery(lat, lng);
                break;
            case SPEEDTEST_OTHERS:
                url += buildSpeedtestOthersQuery(lat, lng, country, isp);
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * Keys are always in the order lat, lon, cc, it, pv, ct, ns, and optional ones are left out
     * when null or empty. For example lat 48.5, lng 2.25, country "FR" and isp "Net" gives
     * "lat=48.5;lon=2.25;cc=XX;ct=fr;ns=net;", where XX is the device code, before encoding.
     */
    private static byte[] buildQueryBytes(double lat, double lng, Integer infoType, String provider,
        String country, String isp) {
        StringBuilder query = new StringBuilder();
        query.append("lat=");
        query.append(lat);
        query.append(";");
        query.append("lon=");
        query.append(lng);
        query.append(";");
        // The cc value comes from the device location helper, separately from the caller's country
        // filter, which goes out as ct.
        String countryCode = LocationHelper.getCountryCode();
        // a missing or malformed country code is sent as two spaces
        String cc = countryCode == null || countryCode.length() != 2 ? "  " : countryCode;
        query.append("cc=");
        query.append(cc);
        query.append(";");
        // Both callers in this class pass null for infoType and provider, so it and pv are left
        // out of their queries.
        if (infoType != null) {
            query.append("it=");
            query.append(infoType);
            query.append(";");
        }
        if (provider != null && provider.length() > 0) {
            query.append("pv=");
            query.append(provider.toLowerCase());
            query.append(";");
        }
        if (country != null && country.length() > 0) {
            query.append("ct=");
            query.append(country.toLowerCase());
            query.append(";");
        }
        if (isp != null && isp.length() > 0) {
            query.append("ns=");
            query.append(isp.toLowerCase());
            query.append(";");
        }
        return HashUtil.encodeWithChecksum(query.toString());
    }

    private static String buildSpeedtestQuery(double lat, double lng) {
        // The encoded bytes are turned into a String with the platform default charset and
        // prefixed with "?".
        return "?" + new String(buildQueryBytes(lat, lng, null, null, null, null));
    }

    private static String buildSpeedtestOthersQuery(double lat, double lng, String country,
        String isp) {
        return "?" + new String(buildQueryBytes(lat, lng, null, null, country, isp));
    }

    private static void sendRequest(String url,
        RequestType type,
        ResultCallback callback,
        int timeoutMs) {
        // Each request gets its own thread, so callbacks run on that thread, not the caller's.
        new Thread(() -> {
                try {
                    final TmConfiguration config = Monitor.getConfig();
                    // With no configuration loaded the request is dropped, and neither callback
                    // method is called.
                    if (config != null) {
                        String requestUrl = null;
                        switch (type) {
                            case SPEEDTEST:
                                // Each endpoint is a base URL plus the shared feedback path plus a
                                // type-specific suffix.
                                requestUrl = config.getQosUrl() + config.getFeedbackUrl() + "s2";
                                break;
                            case SPEEDTEST_OTHERS:
                                requestUrl = config.getSpeedOthersUrl() + config.getFeedbackUrl() + "sr2";
                                break;
                            case NETWORK_QUALITY:
                                requestUrl = config.getAppUrl() + config.getFeedbackUrl() + "a";
                                break;
                            default:
                                break;
                        }
                        if (requestUrl != null) {
                            byte[] requestReq;
                            // The two speed test types use GET with the query, and NETWORK_QUALITY
                            // sends it by POST.
                            if (type != SpeedtestRequester.RequestType.NETWORK_QUALITY) {
                                requestReq = HttpHelper.httpGet(requestUrl, url, timeoutMs);
                            } else {
                                requestReq = HttpHelper.httpPost(requestUrl, url, timeoutMs);
                            }
                            // A null or empty reply calls neither onSuccess nor onFailure, so the
                            // caller gets no callback.
                            if (requestReq != null && requestReq.length > 0) {
                                String jsonStr = HashUtil.unescapeJson(new String(requestReq));
                                JSONObject json = new JSONObject(jsonStr);
                                callback.onSuccess(json);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, including a JSON parse error or one thrown by onSuccess
                    // itself, is logged and reported through onFailure.
                    Monitor.logError(ex);
                    callback.onFailure();
                }
            }
        ).start();
    }

    public void requestSpeedtest(ResultCallback callback, double lat, double lng,
        int timeout) {
        RequestType type = RequestType.SPEEDTEST;
        String url = buildUrl(lat, lng, type, null, null);
        sendRequest(url, type, callback, timeout);
    }

    public void requestSpeedtestOthers(ResultCallback callback, double lat, double lng,
        String country, String isp) {
        RequestType type = RequestType.SPEEDTEST_OTHERS;
        String url = buildUrl(lat, lng, type, country, isp);
        // Unlike requestSpeedtest, this passes a fixed -1 as the timeout instead of a value from
        // the caller.
        sendRequest(url, type, callback, -1);
    }


    public interface ResultCallback {
        void onSuccess(JSONObject response);

        void onFailure();
    }

    /**
     * The type selects both the query builder and the endpoint suffix in sendRequest.
     */
    public enum RequestType {
        SPEEDTEST, SPEEDTEST_OTHERS, NETWORK_QUALITY
    }
}
