package com.tm.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.SpeedFeedback;
import com.tm.view.SpeedometerView;

import app.config.PlaybackState;
import app.config2.TmConfiguration;
import app.eventengine.Monitor;
import records.NetworkRecord;
import speedtest.engine.SpeedtestRun;
import speedtest.setup.SpeedtestConfiguration;

/**
 * Runs a speed test: Start (or a tap on the idle speedometer) runs the engine (server config, ping,
 * download, upload) and shows each step's progress and value, the running one on the speedometer;
 * at the end the stored result opens in SpeedTestResultActivity. An
 * engine error is shown with its code and message, and Start can be pressed again. History opens
 * the stored results, Video test the video chooser.
 */
public class SpeedTestActivity extends BaseActivity implements SpeedtestRun.Listener {

    private Button startButton;
    private SpeedometerView speedometer;
    private TextView statusView;
    private TextView errorView;
    private TextView pingView;
    private TextView downloadView;
    private TextView uploadView;
    private ProgressBar pingProgress;
    private ProgressBar downloadProgress;
    private ProgressBar uploadProgress;
    private SpeedtestRun run;
    /**
     * The measuring limits of the next run (the engine's defaults).
     */
    SpeedtestConfiguration configuration = new SpeedtestConfiguration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
        startButton = findViewById(R.id.btn_start_test);
        speedometer = findViewById(R.id.speedometer);
        speedometer.setSpeedoClickListener(this::startTest);
        statusView = findViewById(R.id.tv_status);
        errorView = findViewById(R.id.tv_error);
        pingView = findViewById(R.id.tv_ping_speed);
        downloadView = findViewById(R.id.tv_download_speed);
        uploadView = findViewById(R.id.tv_upload_speed);
        pingProgress = findViewById(R.id.pb_ping);
        downloadProgress = findViewById(R.id.pb_download);
        uploadProgress = findViewById(R.id.pb_upload);
        startButton.setOnClickListener(v -> startTest());
        findViewById(R.id.btn_show_history).setOnClickListener(
                v -> startActivity(new android.content.Intent(this, SpeedTestHistoryActivity.class)));
        // The video test starts from here, and its result's "Test again" comes back here.
        findViewById(R.id.btn_video_test).setOnClickListener(
                v -> startActivity(new android.content.Intent(this, VideoChooserActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableHomeUp();
    }

    @Override
    protected void onDestroy() {
        if (run != null) {
            run.cancel();
        }
        super.onDestroy();
    }

    @Override
    public SectionHost.Section currentSection() {
        return SectionHost.Section.SPEED;
    }

    /**
     * The speed-test settings of the SDK's configuration; a default (no servers) without one.
     */
    private static PlaybackState serverConfig() {
        TmConfiguration config = Monitor.getConfig();
        return config != null ? config.getSpeedTestConfig() : new PlaybackState();
    }

    SpeedtestRun getRun() {
        return run;
    }

    private void startTest() {
        startButton.setEnabled(false);
        errorView.setVisibility(View.GONE);
        pingView.setText("-");
        downloadView.setText("-");
        uploadView.setText("-");
        pingProgress.setProgress(0);
        downloadProgress.setProgress(0);
        uploadProgress.setProgress(0);
        speedometer.reset();
        speedometer.setFastConnection(SpeedFeedback.isHighSpeedConnection());
        speedometer.setSpeedTestRunning(true);
        run = new SpeedtestRun(this, serverConfig(), getMainLooper(), this);
        run.setConfiguration(configuration);
        run.start();
    }

    @Override
    public void onStatusChanged(SpeedtestRun.Status status) {
        switch (status) {
            case CONFIG:
                statusView.setText(R.string.st_status_config);
                break;
            case PING:
                statusView.setText(R.string.st_status_ping);
                break;
            case DOWNLOAD:
                statusView.setText(R.string.st_status_download);
                break;
            case UPLOAD:
                statusView.setText(R.string.st_status_upload);
                break;
            case FINISHED:
                statusView.setText(R.string.st_status_finished);
                startButton.setEnabled(true);
                break;
            case FAILED:
            case CANCELLED:
                statusView.setText(R.string.st_status_failed);
                startButton.setEnabled(true);
                break;
            default:
                break;
        }
        speedometer.setStateText(statusView.getText());
        if (status == SpeedtestRun.Status.UPLOAD) {
            // the needle and the average start again from zero for the upload
            speedometer.clearSamples();
        } else if (status.isTerminal()) {
            speedometer.setSpeedTestRunning(false);
        }
    }

    @Override
    public void onProgress(SpeedtestRun.Status step, int percent, int value) {
        switch (step) {
            case PING:
                pingProgress.setProgress(percent);
                if (value >= 0) {
                    pingView.setText(DataFormatter.formatMs(this, value));
                    speedometer.showLatency(value);
                }
                break;
            case DOWNLOAD:
                downloadProgress.setProgress(percent);
                downloadView.setText(DataFormatter.formatSpeedKbps(this, value, 2));
                speedometer.updateSpeed(value);
                break;
            case UPLOAD:
                uploadProgress.setProgress(percent);
                uploadView.setText(DataFormatter.formatSpeedKbps(this, value, 2));
                speedometer.updateSpeed(value);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStepResult(SpeedtestRun.Status step, int value) {
        switch (step) {
            case PING:
                pingProgress.setProgress(100);
                pingView.setText(DataFormatter.formatMs(this, value));
                speedometer.showLatency(value);
                break;
            case DOWNLOAD:
                downloadProgress.setProgress(100);
                downloadView.setText(DataFormatter.formatSpeedKbps(this, value, 2));
                speedometer.updateSpeed(value);
                break;
            case UPLOAD:
                uploadProgress.setProgress(100);
                uploadView.setText(DataFormatter.formatSpeedKbps(this, value, 2));
                speedometer.updateSpeed(value);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinished(NetworkRecord record) {
        startActivity(SpeedTestResultActivity.createIntent(this, record.getTimestamp()));
    }

    @Override
    public void onError(SpeedtestRun.Status step, int errorCode, String errorMessage) {
        errorView.setText(getString(R.string.st_error, errorCode, errorMessage == null ? "" : errorMessage));
        errorView.setVisibility(View.VISIBLE);
    }
}
