package com.tm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.SpeedFeedback;
import com.tm.view.LabelTextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import app.eventengine.Monitor;
import app.measure.EulaPresenterImpl;
import app.measure.EulaView;
import app.prefs.AppPrefs;
import records.CacheCleaner;
import records.NetworkRecord;
import replies.PingReply;
import speedtest.engine.SpeedtestRun;
import stubs.speedserver.LocalSpeedServer;

/**
 * The speed test as a person runs it: the widget's button opens SpeedTestActivity, Start runs the
 * engine against the local speed server, the result screen, the history and its detail follow.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {
    private Application app;
    private final OpenedScreens screens = new OpenedScreens();
    private LocalSpeedServer server;
    /** Bytes a second per connection: a modest line, which a busy machine still reaches. */
    private static final long RATE_LIMIT = 1500000;

    /**
     * A user past the first run: EULA accepted (the SDK starts), wizard done. The SDK's storage
     * outlives a test: each starts with an empty history.
     */
    static void pastFirstRun() {
        AppPrefs.setFirstAppStart(false);
        new EulaPresenterImpl(new EulaView() {
            @Override public void navigateOnAccept() { }
            @Override public void showEulaText(CharSequence text) { }
            @Override public void setAcceptEnabled(boolean enabled) { }
        }).accept();
        AppPrefs.setWizardShow(false);
        CacheCleaner.clear();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pastFirstRun();
        // Robolectric moves the clock on by a frame at each animation frame (the speedometer's),
        // and the engine times its samples with that clock; a device's clock does not jump so.
        ShadowChoreographer.setPaused(true);
        server = new LocalSpeedServer(0);
        // Paced like a line, so that samples spread over the measuring time.
        server.setRateLimit(RATE_LIMIT);
        Monitor.getConfig().getSpeedTestConfig().setServerUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        // The paused Choreographer draws only as the clock goes on: the screens' pending frames
        // run the actions a tap posted (ButterKnife's debounce is released in one) before they close.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screens.closeAll();
        server.stop();
        CacheCleaner.clear();
    }

    /**
     * The engine's threads read SystemClock, which Robolectric only moves when the looper is idled
     * for a time: the main looper is run along with the wall clock until the condition holds.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        long last = System.currentTimeMillis();
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(2);
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
        }
    }

    private SpeedTestActivity openTest() {
        // What the widget's speed-test button sends.
        SpeedTestActivity activity = screens.open(SpeedTestActivity.class, new Intent(app, SpeedTestActivity.class));
        activity.configuration.setDurations(1500, 1500);
        return activity;
    }

    private SpeedTestActivity startTest() throws InterruptedException {
        SpeedTestActivity activity = openTest();
        activity.findViewById(R.id.btn_start_test).performClick();
        runUntil(() -> activity.getRun().getStatus().isTerminal());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return screens.open(type, next);
    }

    @Test
    public void runShowsTheResultAndTheHistoryNewestFirstWithItsDetail() throws Exception {
        NetworkRecord older = new NetworkRecord(System.currentTimeMillis() - 86400000L);
        CacheCleaner.add(older);

        SpeedTestActivity activity = startTest();

        assertEquals(SpeedtestRun.Status.FINISHED, activity.getRun().getStatus());
        NetworkRecord stored = CacheCleaner.getByTimestamp(activity.getRun().getTimestamp());
        // The rate the server serves over the run's connections, in kbit/s.
        long served = RATE_LIMIT * activity.configuration.getDownloadThreads() * 8 / 1000;
        assertTrue(stored.getDownloadSpeed() + " of " + served,
                stored.getDownloadSpeed() > served / 2 && stored.getDownloadSpeed() < served * 3 / 2);
        assertTrue(stored.getUploadSpeed() > 0);
        assertTrue(server.getDownloadRequests() > 0);
        assertTrue(server.getUploadedBytes() > 0);
        String download = DataFormatter.formatSpeedKbps(activity, stored.getDownloadSpeed(), 2);
        assertEquals(download, text(activity, R.id.tv_download_speed));
        assertEquals(DataFormatter.formatSpeedKbps(activity, stored.getUploadSpeed(), 2), text(activity, R.id.tv_upload_speed));
        assertEquals(DataFormatter.formatMs(activity, (int) stored.getPing()), text(activity, R.id.tv_ping_speed));
        assertTrue(server.getPingRequests() >= 5);
        assertEquals(100, ((android.widget.ProgressBar) activity.findViewById(R.id.pb_upload)).getProgress());

        SpeedTestResultActivity result = follow(activity, SpeedTestResultActivity.class);
        assertEquals(download, text(result, R.id.tv_download_speed));
        // The feedback address is empty by default: no rating is asked, and its rows stay hidden.
        assertEquals(0, server.getFeedbackRequests());
        assertEquals(View.GONE, result.findViewById(R.id.tv_feedback_dl).getVisibility());

        result.findViewById(R.id.btn_show_history).performClick();
        SpeedTestHistoryActivity history = follow(result, SpeedTestHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_history);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        assertEquals(DataFormatter.formatSpeedKbps(history, stored.getDownloadSpeed(), 1),
                ((TextView) list.getChildAt(0).findViewById(R.id.speed_download)).getText().toString());

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(SpeedTestHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(stored.getTimestamp(), detail.getLongExtra("extra_st_ts", 0));
        Activity shown = screens.open(SpeedTestHistoryDetailActivity.class, detail);
        assertEquals(download, ((TextView) shown.findViewById(R.id.speed_download).findViewById(R.id.text)).getText().toString());
        // The run's ping figures, whichever of the stored sets the detail shows.
        PingReply ping = activity.getRun().getPingReply();
        assertEquals(shownMs(ping.getMinTime()), labelText(shown, R.id.ltv_ping_min));
        assertEquals(shownMs(ping.getMaxTime()), labelText(shown, R.id.ltv_ping_max));
        assertEquals(shownMs(ping.getAverageTime()), labelText(shown, R.id.ltv_ping_avg));
        assertEquals(shownMs(Math.round(ping.getDeviation())), labelText(shown, R.id.ping_std_dev));
    }

    private String shownMs(long ms) {
        return ms == 0 ? "-" : DataFormatter.formatMs(app, ms);
    }

    private static String labelText(Activity activity, int id) {
        return ((LabelTextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTapOnTheSpeedometerStartsTheTestAndItShowsTheRunningValue() throws Exception {
        SpeedTestActivity activity = openTest();
        activity.findViewById(R.id.iv_speedo_scale).performClick();
        android.widget.ProgressBar download = activity.findViewById(R.id.pb_download);
        runUntil(() -> download.getProgress() >= 50 || activity.getRun().getStatus().isTerminal());

        assertEquals(SpeedtestRun.Status.DOWNLOAD, activity.getRun().getStatus());
        assertEquals(app.getString(R.string.st_status_download), text(activity, R.id.tv_speedo_state));
        // 1.5 MB/s a connection is well above 1 Mbit/s.
        assertEquals(app.getString(R.string.speed_mbps), text(activity, R.id.tv_speedo_unit));
        assertTrue(text(activity, R.id.tv_speedo_value), Double.parseDouble(text(activity, R.id.tv_speedo_value)) >= 1);
        runUntil(() -> activity.getRun().getStatus().isTerminal());
    }

    @Test
    public void theResultShowsTheRatingOfTheFeedbackService() throws Exception {
        Monitor.getConfig().loadFromJson(new JSONObject().put("core.url.fbk.SpeedOthers", server.getBaseUrl()));

        SpeedTestActivity activity = startTest();

        assertEquals(1, server.getFeedbackRequests());
        NetworkRecord stored = CacheCleaner.getByTimestamp(activity.getRun().getTimestamp());
        assertTrue(stored.getDownloadRating() > 0 && stored.getUploadRating() > 0 && stored.getPingRating() > 0);
        SpeedTestResultActivity result = follow(activity, SpeedTestResultActivity.class);
        assertEquals(SpeedFeedback.getDownloadSpeedText(app, stored.getDownloadSpeed(), stored.getDownloadRating()), text(result, R.id.tv_feedback_dl));
        assertEquals(SpeedFeedback.getUploadText(app, stored.getUploadSpeed(), stored.getUploadRating()), text(result, R.id.tv_feedback_ul));
        assertEquals(SpeedFeedback.getPingText(app, (int) stored.getPing(), stored.getPingRating()), text(result, R.id.tv_feedback_ping));
    }

    @Test
    public void aFeedbackServiceThatCannotBeReachedLeavesTheResultWithoutRating() throws Exception {
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Monitor.getConfig().loadFromJson(new JSONObject().put("core.url.fbk.SpeedOthers", "http://127.0.0.1:" + closedPort));

        SpeedTestActivity activity = startTest();

        assertEquals(SpeedtestRun.Status.FINISHED, activity.getRun().getStatus());
        assertEquals(0, CacheCleaner.getByTimestamp(activity.getRun().getTimestamp()).getDownloadRating());
    }

    @Test
    public void aStoppedServerEndsTheRunInTheEnginesError() throws Exception {
        server.stop();

        SpeedTestActivity activity = startTest();

        assertEquals(SpeedtestRun.Status.FAILED, activity.getRun().getStatus());
        TextView error = activity.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString(), error.getText().toString().startsWith("Error 502"));
        assertEquals(app.getString(R.string.st_status_failed), text(activity, R.id.tv_status));
        assertTrue(activity.findViewById(R.id.btn_start_test).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(CacheCleaner.getByTimestamp(activity.getRun().getTimestamp()));
    }
}
