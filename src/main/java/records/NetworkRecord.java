package records;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import iad.IadResult;
import speedtest.SpeedtestType;
import throughput.SkipMode;

/**
 * One stored test (a row of StatsDatabase's Speedtest table): when it ran, download and upload
 * speed (kbit/s) with the bytes moved, the ping statistics (ms; "primary" from the speed-test
 * server, "secondary" from the second measurement), the website and video parts, the network it
 * ran on (type 0 mobile, 1 Wi-Fi; subtype the mobile technology), where, and the reference values
 * the result is rated against.
 */
public class NetworkRecord {
    private long date;
    private int fileSize;
    private int speed;
    private int fileSizeUpload;
    private int speedUpload;
    private double minPrimary, minSecondary, avgPrimary, avgSecondary;
    private double maxPrimary, maxSecondary, stdDevPrimary, stdDevSecondary;
    private int sampleCount;
    private double latitude, longitude;
    private String website = "";
    private int websiteSize, websiteTime;
    private int feedbackDl, feedbackUl, feedbackPing;
    private int networkType = -1;
    private int networkSubtype = -1;
    private String networkProvider = "";
    private String videoTitle = "", videoQuality = "", videoResolution = "";
    private long videoLength, videoLoadTime, videoThroughput, videoData, videoStallTime;
    private int videoStallCount, videoFbStallTime, videoFbLoadTime, videoFbThroughput;
    private int config;
    private SkipMode skipMode = SkipMode.NONE;
    private SpeedtestType type = SpeedtestType.USER_INITIATED;
    private IadResult iadResult;

    public NetworkRecord(long date) {
        this.date = date;
    }

    public long getDate() { return date; }
    public long getTimestamp() { return date; }

    public int getFileSize() { return fileSize; }
    public void setFileSize(int fileSize) { this.fileSize = fileSize; }
    public int getDownloadFileSize() { return fileSize; }
    public int getSpeed() { return speed; }
    public void setSpeed(int speed) { this.speed = speed; }
    public int getDownloadSpeed() { return speed; }
    public int getFileSizeUpload() { return fileSizeUpload; }
    public void setFileSizeUpload(int size) { this.fileSizeUpload = size; }
    public int getUploadFileSize() { return fileSizeUpload; }
    public int getSpeedUpload() { return speedUpload; }
    public void setSpeedUpload(int speed) { this.speedUpload = speed; }
    public int getUploadSpeed() { return speedUpload; }

    public double getMinPrimary() { return minPrimary; }
    public void setMinPrimary(double v) { this.minPrimary = v; }
    public double getMinSecondary() { return minSecondary; }
    public void setMinSecondary(double v) { this.minSecondary = v; }
    public double getAvgPrimary() { return avgPrimary; }
    public void setAvgPrimary(double v) { this.avgPrimary = v; }
    public double getAvgSecondary() { return avgSecondary; }
    public void setAvgSecondary(double v) { this.avgSecondary = v; }
    public double getMaxPrimary() { return maxPrimary; }
    public void setMaxPrimary(double v) { this.maxPrimary = v; }
    public double getMaxSecondary() { return maxSecondary; }
    public void setMaxSecondary(double v) { this.maxSecondary = v; }
    public double getStdDevPrimary() { return stdDevPrimary; }
    public void setStdDevPrimary(double v) { this.stdDevPrimary = v; }
    public double getStdDevSecondary() { return stdDevSecondary; }
    public void setStdDevSecondary(double v) { this.stdDevSecondary = v; }

    /**
     * The ping shown for the test: the average round trip to the speed-test server.
     */
    public double getPing() { return avgPrimary; }
    public double getPingMin() { return minPrimary; }
    public double getPingMax() { return maxPrimary; }
    public double getPingAvg() { return avgPrimary; }
    public double getPingStdDev() { return stdDevPrimary; }
    public double getSecondaryPingMin() { return minSecondary; }
    public double getSecondaryPingMax() { return maxSecondary; }
    public double getSecondaryPingAvg() { return avgSecondary; }
    public double getSecondaryPingStdDev() { return stdDevSecondary; }
    /**
     * What the experience rating (SpeedFeedback) reads: the pings and their average for a speed
     * test, the stalls and the stall time (ms) for a video test.
     */
    public int getSampleCount() { return isVideoTest() ? videoStallCount : sampleCount; }
    public void setSampleCount(int count) { this.sampleCount = count; }
    public double getAverageLatency() { return isVideoTest() ? videoStallTime : avgPrimary; }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    /**
     * 0/0 is stored when no position was known.
     */
    public boolean hasLocation() { return latitude != 0 || longitude != 0; }

    public String getWebsite() { return website; }
    public void setWebsite(String website) { this.website = website; }
    public String getWebsiteUrl() { return website; }
    public int getWebsiteSize() { return websiteSize; }
    public void setWebsiteSize(int size) { this.websiteSize = size; }
    public int getWebsiteTime() { return websiteTime; }
    public void setWebsiteTime(int time) { this.websiteTime = time; }
    public int getWebsiteLoadTime() { return websiteTime; }

    public int getFeedbackDl() { return feedbackDl; }
    public void setFeedbackDl(int v) { this.feedbackDl = v; }
    public int getFeedbackUl() { return feedbackUl; }
    public void setFeedbackUl(int v) { this.feedbackUl = v; }
    public int getFeedbackPing() { return feedbackPing; }
    public void setFeedbackPing(int v) { this.feedbackPing = v; }
    public int getDownloadRating() { return feedbackDl; }
    public int getUploadRating() { return feedbackUl; }
    public int getPingRating() { return feedbackPing; }

    public int getNetworkType() { return networkType; }
    public void setNetworkType(int type) { this.networkType = type; }
    public int getConnectionType() { return networkType; }
    public int getNetworkSubtype() { return networkSubtype; }
    public void setNetworkSubtype(int subtype) { this.networkSubtype = subtype; }
    public int getNetworkTypeId() { return networkSubtype; }
    public String getNetworkProvider() { return networkProvider; }
    public void setNetworkProvider(String provider) { this.networkProvider = provider; }
    public String getNetworkName() { return networkProvider; }
    public String getLabel() { return networkProvider; }

    public String getVideoTitle() { return videoTitle; }
    public void setVideoTitle(String v) { this.videoTitle = v; }
    public String getVideoQuality() { return videoQuality; }
    public void setVideoQuality(String v) { this.videoQuality = v; }
    public String getVideoResolution() { return videoResolution; }
    public void setVideoResolution(String v) { this.videoResolution = v; }
    public long getVideoLength() { return videoLength; }
    public void setVideoLength(long v) { this.videoLength = v; }
    public long getVideoDuration() { return videoLength; }
    public long getVideoLoadTime() { return videoLoadTime; }
    public void setVideoLoadTime(long v) { this.videoLoadTime = v; }
    public long getLoadTime() { return videoLoadTime; }
    public long getVideoThroughput() { return videoThroughput; }
    public void setVideoThroughput(long v) { this.videoThroughput = v; }
    public long getThroughput() { return videoThroughput; }
    public long getVideoData() { return videoData; }
    public void setVideoData(long v) { this.videoData = v; }
    public long getDataVolume() { return videoData; }
    public int getVideoStallCount() { return videoStallCount; }
    public void setVideoStallCount(int v) { this.videoStallCount = v; }
    public int getStallCount() { return videoStallCount; }
    public long getVideoStallTime() { return videoStallTime; }
    public void setVideoStallTime(long v) { this.videoStallTime = v; }
    public long getStallTime() { return videoStallTime; }
    public int getVideoFbStallTime() { return videoFbStallTime; }
    public void setVideoFbStallTime(int v) { this.videoFbStallTime = v; }
    public int getVideoFbLoadTime() { return videoFbLoadTime; }
    public void setVideoFbLoadTime(int v) { this.videoFbLoadTime = v; }
    public int getLoadTimeRating() { return videoFbLoadTime; }
    public int getLoadTimeBase() { return videoFbLoadTime; }
    public int getVideoFbThroughput() { return videoFbThroughput; }
    public void setVideoFbThroughput(int v) { this.videoFbThroughput = v; }
    public long getThroughputRating() { return videoFbThroughput; }
    public long getThroughputBase() { return videoFbThroughput; }
    public int getConfig() { return config; }
    public void setConfig(int config) { this.config = config; }

    /**
     * A record with a video title is a video test; every other one a speed test.
     */
    public boolean isVideoTest() { return videoTitle != null && videoTitle.length() > 0; }
    public boolean hasVideoTest() { return isVideoTest(); }

    public SkipMode getSkipMode() { return skipMode; }
    public void setSkipMode(SkipMode mode) { this.skipMode = mode == null ? SkipMode.NONE : mode; }
    public SpeedtestType getType() { return type; }
    public void setType(SpeedtestType type) { this.type = type == null ? SpeedtestType.USER_INITIATED : type; }
    public IadResult getIadResult() { return iadResult; }
    public void setIadResult(IadResult result) { this.iadResult = result; }

    /**
     * The export form of the history (SpeedHistoryManager); load reads it back.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("date", date).put("fs", fileSize).put("sp", speed)
                .put("fsu", fileSizeUpload).put("spu", speedUpload)
                .put("pmin", minPrimary).put("pmin2", minSecondary)
                .put("pavg", avgPrimary).put("pavg2", avgSecondary)
                .put("pmax", maxPrimary).put("pmax2", maxSecondary)
                .put("psd", stdDevPrimary).put("psd2", stdDevSecondary)
                .put("lat", latitude).put("lon", longitude)
                .put("web", website).put("webs", websiteSize).put("webt", websiteTime)
                .put("fbdl", feedbackDl).put("fbul", feedbackUl).put("fbp", feedbackPing)
                .put("nt", networkType).put("nst", networkSubtype).put("np", networkProvider)
                .put("vt", videoTitle).put("vq", videoQuality).put("vr", videoResolution)
                .put("vl", videoLength).put("vlt", videoLoadTime).put("vtp", videoThroughput)
                .put("vd", videoData).put("vsc", videoStallCount).put("vst", videoStallTime)
                .put("vfs", videoFbStallTime).put("vfl", videoFbLoadTime).put("vft", videoFbThroughput)
                .put("cfg", config).put("skip", skipMode.getValue()).put("type", type.getCode());
        return json;
    }

    /**
     * Missing keys keep the current value.
     */
    public void load(JSONObject json) {
        date = json.optLong("date", date);
        fileSize = json.optInt("fs", fileSize);
        speed = json.optInt("sp", speed);
        fileSizeUpload = json.optInt("fsu", fileSizeUpload);
        speedUpload = json.optInt("spu", speedUpload);
        minPrimary = json.optDouble("pmin", minPrimary);
        minSecondary = json.optDouble("pmin2", minSecondary);
        avgPrimary = json.optDouble("pavg", avgPrimary);
        avgSecondary = json.optDouble("pavg2", avgSecondary);
        maxPrimary = json.optDouble("pmax", maxPrimary);
        maxSecondary = json.optDouble("pmax2", maxSecondary);
        stdDevPrimary = json.optDouble("psd", stdDevPrimary);
        stdDevSecondary = json.optDouble("psd2", stdDevSecondary);
        latitude = json.optDouble("lat", latitude);
        longitude = json.optDouble("lon", longitude);
        website = json.optString("web", website);
        websiteSize = json.optInt("webs", websiteSize);
        websiteTime = json.optInt("webt", websiteTime);
        feedbackDl = json.optInt("fbdl", feedbackDl);
        feedbackUl = json.optInt("fbul", feedbackUl);
        feedbackPing = json.optInt("fbp", feedbackPing);
        networkType = json.optInt("nt", networkType);
        networkSubtype = json.optInt("nst", networkSubtype);
        networkProvider = json.optString("np", networkProvider);
        videoTitle = json.optString("vt", videoTitle);
        videoQuality = json.optString("vq", videoQuality);
        videoResolution = json.optString("vr", videoResolution);
        videoLength = json.optLong("vl", videoLength);
        videoLoadTime = json.optLong("vlt", videoLoadTime);
        videoThroughput = json.optLong("vtp", videoThroughput);
        videoData = json.optLong("vd", videoData);
        videoStallCount = json.optInt("vsc", videoStallCount);
        videoStallTime = json.optLong("vst", videoStallTime);
        videoFbStallTime = json.optInt("vfs", videoFbStallTime);
        videoFbLoadTime = json.optInt("vfl", videoFbLoadTime);
        videoFbThroughput = json.optInt("vft", videoFbThroughput);
        config = json.optInt("cfg", config);
        skipMode = SkipMode.fromValue(json.optInt("skip", skipMode.getValue()));
        type = SpeedtestType.fromCode(json.optInt("type", type.getCode()));
    }

    /**
     * Type and subtype of the active network; the name is the SSID on Wi-Fi and the operator on
     * mobile.
     */
    public void setNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return;
        }
        this.setNetworkType(info.getType());
        this.setNetworkSubtype(info.getSubtype());
        String name = null;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            name = info.getExtraInfo();
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            name = tm == null ? null : tm.getNetworkOperatorName();
        }
        if (name == null || name.length() == 0) {
            name = info.getTypeName();
        }
        if (name != null) {
            this.setNetworkProvider(name.replace("\"", ""));
        }
    }
}
