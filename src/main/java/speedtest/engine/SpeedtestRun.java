package speedtest.engine;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.config.PlaybackState;
import app.config.SpeedtestController;
import app.config.SpeedtestEligibility;
import app.config2.TmConfiguration;
import app.device2.LocationHelper;
import app.eventengine.Monitor;
import app.speedtest.SpeedTestServerManager;
import app.traffic.monitor.BaseTask;
import app.traffic.monitor.PreDownloadTask;
import app.traffic.monitor.ProbeTask;
import app.traffic.monitor.SpeedtestConfigTask;
import app.traffic.monitor.ThroughputCollector;
import records.CacheCleaner;
import records.NetworkRecord;
import replies.PingReply;
import speedtest.SpeedtestType;
import speedtest.request.SpeedtestRequester;
import speedtest.setup.SpeedtestConfiguration;
import y9.ProbeResultCollector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One user-started speed test: server config, warm-up download, HTTP ping, download, upload, then
 * the result's rating (the averages here, from the feedback service that the SDK's configuration
 * names) is asked for and the result is stored with it in the history. The tasks report to this
 * run's handler on the given looper by their message codes; the listener hears each step's
 * progress and values, the stored record at the end, or the error code and message of the step
 * that failed.
 */
public class SpeedtestRun implements SpeedtestController {

    public enum Status {
        IDLE, CONFIG, PING, DOWNLOAD, UPLOAD, FINISHED, FAILED, CANCELLED;

        public boolean isTerminal() {
            return this == FINISHED || this == FAILED || this == CANCELLED;
        }
    }

    public interface Listener {
        void onStatusChanged(Status status);

        /**
         * percent of the step; value is the current rate in kbit/s, or the last round trip in ms
         * while pinging.
         */
        void onProgress(Status step, int percent, int value);

        /**
         * The step's final value: ping in ms, download and upload in kbit/s.
         */
        void onStepResult(Status step, int value);

        void onFinished(NetworkRecord record);

        void onError(Status step, int errorCode, String errorMessage);
    }

    /**
     * How long a finished run waits for its rating: HttpHelper's time limit of a request.
     */
    private static final long RATING_WAIT_MS = 15000;

    private final Context context;
    private final PlaybackState serverConfig;
    private final Listener listener;
    private final Handler handler;
    private SpeedtestConfiguration configuration = new SpeedtestConfiguration();
    private SpeedTestServerManager servers;
    private Status status = Status.IDLE;
    private BaseTask task;
    private ThroughputCollector download;
    private ThroughputCollector upload;
    private ProbeResultCollector pings;
    private PingReply pingReply;
    private long timestamp;
    private int downloadSpeed;
    private int uploadSpeed;

    public SpeedtestRun(Context context, PlaybackState serverConfig, Looper looper, Listener listener) {
        this.context = context.getApplicationContext();
        this.serverConfig = serverConfig;
        this.listener = listener;
        this.handler = new Handler(looper, this::handle);
    }

    @Override
    public void setConfiguration(SpeedtestConfiguration configuration) {
        this.configuration = configuration;
    }

    public Status getStatus() {
        return this.status;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public PingReply getPingReply() {
        return this.pingReply;
    }

    /**
     * Fetches the server list first; the servers are picked when the config step ends.
     */
    @Override
    public void start() {
        this.timestamp = System.currentTimeMillis();
        this.servers = new SpeedTestServerManager(this.serverConfig);
        setStatus(Status.CONFIG);
        startTask(new SpeedtestConfigTask(this.handler));
    }

    /**
     * Starts the given step with the ping statistics measured so far.
     */
    @Override
    public void run(Status step, PingReply pingReply) {
        this.pingReply = pingReply;
        setStatus(step);
        switch (step) {
            case DOWNLOAD:
                this.download = new ThroughputCollector(this.handler, this.configuration.getDownloadThreads(),
                        this.configuration.getSkipMode(), true, this.configuration.getDownloadDurationMs());
                this.download.startStream(this.servers.getDownlinkServer(), this.configuration.getDownloadDataLimit());
                break;
            case UPLOAD:
                this.upload = new ThroughputCollector(this.handler, this.configuration.getUploadThreads(),
                        this.configuration.getSkipMode(), false, this.configuration.getUploadDurationMs());
                this.upload.startTransfer(this.servers.getUplinkServer(), this.configuration.getUploadDataLimit());
                break;
            default:
                break;
        }
    }

    @Override
    public void cancel() {
        if (this.status.isTerminal()) {
            return;
        }
        stopTasks();
        setStatus(Status.CANCELLED);
    }

    private void stopTasks() {
        if (this.task != null) {
            this.task.cancel();
        }
        if (this.download != null) {
            this.download.stop();
        }
        if (this.upload != null) {
            this.upload.stop();
        }
    }

    private void startTask(BaseTask task) {
        this.task = task;
        new Thread(task, "speedtest-" + this.status.name().toLowerCase()).start();
    }

    private void setStatus(Status status) {
        this.status = status;
        this.listener.onStatusChanged(status);
    }

    private boolean handle(Message msg) {
        // Late messages of a cancelled or ended run are dropped.
        if (this.status.isTerminal()) {
            return true;
        }
        switch (msg.what) {
            case 2001:
                this.servers.loadFromBundle(msg.getData());
                break;
            case 1000:
                onConfigDone();
                break;
            case 320:
                startPing();
                break;
            case 311:
                onPingProgress((int[]) msg.obj);
                break;
            case 312:
                onPingDone();
                break;
            case 101:
            case 201: {
                int[] values = (int[]) msg.obj;
                this.listener.onProgress(this.status, values[0], values[1]);
                break;
            }
            case 102:
                this.downloadSpeed = this.download.getThroughputForMode();
                this.listener.onStepResult(Status.DOWNLOAD, this.downloadSpeed);
                run(Status.UPLOAD, this.pingReply);
                break;
            case 202:
                this.uploadSpeed = this.upload.getThroughputForMode();
                this.listener.onStepResult(Status.UPLOAD, this.uploadSpeed);
                finish();
                break;
            case 103:
                fail(Status.DOWNLOAD, this.download.getErrorCode(), this.download.getErrorMessage());
                break;
            case 203:
                fail(Status.UPLOAD, this.upload.getErrorCode(), this.upload.getErrorMessage());
                break;
            default:
                break;
        }
        return true;
    }

    private void onConfigDone() {
        this.servers.refresh();
        SpeedtestTask.BlockReason reason = SpeedtestEligibility.checkEligibility(this.servers.getDownlinkServer(), this.serverConfig);
        if (reason != SpeedtestTask.BlockReason.NONE) {
            fail(Status.CONFIG, 600 + reason.ordinal(), reason.name());
            return;
        }
        // The warm-up download sends 320 when it ends, also when it failed.
        startTask(new PreDownloadTask(this.handler, this.servers.getDownlinkServer().getUrl()));
    }

    private void startPing() {
        setStatus(Status.PING);
        this.pings = new ProbeResultCollector();
        startTask(new ProbeTask(this.handler, this.pings, this.servers.getHttpPingServer().getUrl(),
                this.configuration.getPingCount(), this.configuration.getPingTimeoutMs()));
    }

    private void onPingProgress(int[] values) {
        java.util.List results = this.pings.getResults();
        long last = results.isEmpty() ? -1 : ((w9.ProbeResult) results.get(results.size() - 1)).getResponseTime();
        this.listener.onProgress(Status.PING, values[0], (int) last);
    }

    private void onPingDone() {
        if (this.status != Status.PING) {
            return;
        }
        if (this.pings.getSuccessCount() == 0) {
            int code = this.pings.getErrorCode();
            fail(Status.PING, code == 0 ? 500 : code, this.pings.getErrorMessage());
            return;
        }
        PingReply reply = new PingReply();
        int count = this.configuration.getPingCount();
        reply.setSuccessRate(Math.min(100, this.pings.getSuccessCount() * 100 / Math.max(1, count)));
        reply.setAverageTime(Math.round(this.pings.getAverageTime()));
        reply.setDeviation(this.pings.getDeviation());
        reply.setMinTime(this.pings.getMinTime());
        reply.setMaxTime(this.pings.getMaxTime());
        this.listener.onStepResult(Status.PING, (int) reply.getAverageTime());
        run(Status.DOWNLOAD, reply);
    }

    private void fail(Status step, int errorCode, String errorMessage) {
        stopTasks();
        this.status = Status.FAILED;
        this.listener.onError(step, errorCode, errorMessage);
        this.listener.onStatusChanged(Status.FAILED);
    }

    /**
     * Asks the feedback service for the averages of others' tests here and stores the result with
     * them; without a feedback address, or when no answer comes in the request's time, the result
     * is stored without a rating.
     */
    private void finish() {
        NetworkRecord record = buildRecord();
        TmConfiguration config = Monitor.getConfig();
        if (config == null || config.getSpeedOthersUrl().length() == 0) {
            store(record);
            return;
        }
        this.handler.postDelayed(() -> store(record), RATING_WAIT_MS);
        new SpeedtestRequester().requestSpeedtestOthers(new SpeedtestRequester.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                handler.post(() -> {
                    setRating(record, response);
                    store(record);
                });
            }

            @Override
            public void onFailure() {
                handler.post(() -> store(record));
            }
        }, record.getLatitude(), record.getLongitude(), LocationHelper.getCountryCode(), record.getNetworkProvider());
    }

    /**
     * The answer lists the averages under "fbk" by type ("d" download and "u" upload in kbit/s,
     * "p" ping in ms), each for Wi-Fi ("w") and mobile ("m") networks.
     */
    private static void setRating(NetworkRecord record, JSONObject response) {
        JSONArray averages = response.optJSONArray("fbk");
        String key = record.getNetworkType() == ConnectivityManager.TYPE_WIFI ? "w" : "m";
        for (int i = 0; averages != null && i < averages.length(); i++) {
            JSONObject average = averages.optJSONObject(i);
            String type = average == null ? "" : average.optString("t");
            if (type.equals("d")) {
                record.setFeedbackDl((int) average.optDouble(key, 0));
            } else if (type.equals("u")) {
                record.setFeedbackUl((int) average.optDouble(key, 0));
            } else if (type.equals("p")) {
                record.setFeedbackPing((int) average.optDouble(key, 0));
            }
        }
    }

    /**
     * Once: a cancelled run, or one already stored, stores nothing.
     */
    private void store(NetworkRecord record) {
        if (this.status.isTerminal()) {
            return;
        }
        CacheCleaner.add(record);
        setStatus(Status.FINISHED);
        this.listener.onFinished(record);
    }

    NetworkRecord buildRecord() {
        NetworkRecord record = new NetworkRecord(this.timestamp);
        record.setType(SpeedtestType.USER_INITIATED);
        record.setSkipMode(this.configuration.getSkipMode());
        record.setSpeed(this.downloadSpeed);
        record.setFileSize(this.download.getTotalBytes());
        record.setSpeedUpload(this.uploadSpeed);
        record.setFileSizeUpload(this.upload.getTotalBytes());
        // StatsDatabase packs each ping figure as primary (whole ms) × 100000 + secondary; the
        // run's one measurement fills both, as the history detail shows the secondary set when
        // the download is the bottleneck.
        long deviation = Math.round(this.pingReply.getDeviation());
        record.setMinPrimary(this.pingReply.getMinTime());
        record.setMinSecondary(this.pingReply.getMinTime());
        record.setMaxPrimary(this.pingReply.getMaxTime());
        record.setMaxSecondary(this.pingReply.getMaxTime());
        record.setAvgPrimary(this.pingReply.getAverageTime());
        record.setAvgSecondary(this.pingReply.getAverageTime());
        record.setStdDevPrimary(deviation);
        record.setStdDevSecondary(deviation);
        record.setSampleCount(this.pings.getSuccessCount());
        record.setNetwork(this.context);
        Location location = LocationHelper.getLastLocation(this.context);
        if (location != null) {
            record.setLatitude(location.getLatitude());
            record.setLongitude(location.getLongitude());
        }
        return record;
    }
}
