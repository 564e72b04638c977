package com.tm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnedex.widget.R;
import com.tm.view.LabelTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import app.eventengine.MonitorTest;
import app.measure.VideoTestView;
import app.youtube.StreamService;
import records.CacheCleaner;
import records.NetworkRecord;
import stubs.streamserver.LocalStreamServer;

/**
 * The video test as a person runs it against the local stream service: the speed-test screen opens
 * the chooser, which lists the playlist, a tap plays that video in the test screen, the result is
 * stored and shown, and the history opens its detail. Robolectric's MediaPlayer plays no media: it is told the clip is 4 s
 * long, prepares in 200 ms and stalls for 0.5 s after 1 s.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTestActivityTest {
    private Application app;
    private final OpenedScreens screens = new OpenedScreens();
    private LocalStreamServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SpeedTestActivityTest.pastFirstRun();
        server = new LocalStreamServer(0, 64 * 1024);
        StreamService.setBaseUrl(app, server.getBaseUrl());
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(4000, 200);
            clip.scheduleBufferUnderrunAtOffset(1000, 500);
            return clip;
        });
        MonitorTest.grantRequiredPermissions();
        MonitorTest.setSim("23201", "Loopnet");
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    @After
    public void tearDown() {
        screens.closeAll();
        server.stop();
        CacheCleaner.clear();
        MonitorTest.setSim("", null);
    }

    /**
     * Runs the main looper along with the wall clock until the activity starts another one.
     */
    private static Intent runUntilNext(Activity activity, long maxMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + maxMs;
        long last = System.currentTimeMillis();
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The surface is there: the test screen starts playing. */
    private static void startPlayback(Activity test) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) test.findViewById(R.id.videoframe)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Runs the main looper until a dialog shows (the loads run on other threads): its message. */
    private static String awaitMessage() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while ((ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void chosenVideoIsTestedStoredAndShownInTheHistory() throws Exception {
        Activity speed = screens.open(SpeedTestActivity.class, new Intent(app, SpeedTestActivity.class));
        speed.findViewById(R.id.btn_video_test).performClick();
        Intent choose = shadowOf(speed).getNextStartedActivity();
        assertEquals(VideoChooserActivity.class.getName(), choose.getComponent().getClassName());
        ActivityController<VideoChooserActivity> chooserController = Robolectric.buildActivity(VideoChooserActivity.class, choose).setup();
        Activity chooser = chooserController.get();
        long deadline = System.currentTimeMillis() + 10000;
        while (laidOut(chooser, R.id.rv_videolist).getChildCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        RecyclerView videos = laidOut(chooser, R.id.rv_videolist);
        assertEquals(3, videos.getChildCount());

        videos.getChildAt(0).performClick();
        Intent play = shadowOf(chooser).getNextStartedActivity();
        assertEquals("vid-alpha", play.getStringExtra("com.tm.extra.VIDEO_ID"));
        assertTrue(chooser.isFinishing());
        // Finishing destroys it, which stops its countdown to the highlight video.
        chooserController.pause().stop().destroy();

        VideoTestActivity test = screens.open(VideoTestActivity.class, play);
        assertEquals("Alpha clip", ((TextView) test.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(app.getString(R.string.vt_loadtime), ((LabelTextView) test.findViewById(R.id.ltv_loadtime)).getLabel().toString());
        startPlayback(test);
        assertEquals("Loopnet (LTE)", ((LabelTextView) test.findViewById(R.id.ltv_network)).getText().toString());
        Intent resultIntent = runUntilNext(test, 20000);

        assertEquals(VideoTestResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        assertEquals(1, server.getWatchRequests());
        List tests = CacheCleaner.getTests();
        assertEquals(1, tests.size());
        NetworkRecord stored = (NetworkRecord) tests.get(0);
        assertTrue(stored.isVideoTest());
        assertEquals(stored.getTimestamp(), resultIntent.getLongExtra("EXTRA_ST_TIMESTAMP", 0));
        Activity result = screens.open(VideoTestResultActivity.class, resultIntent);
        assertEquals("200.0 ms", ((TextView) result.findViewById(R.id.tv_loadtime)).getText().toString());
        assertEquals(1, stored.getVideoStallCount());
        assertEquals(app.getString(R.string.vt_feedback_txt_experience_average_summary), ((TextView) result.findViewById(R.id.tv_experience)).getText().toString());

        result.findViewById(R.id.btn_show_history).performClick();
        Intent historyIntent = shadowOf(result).getNextStartedActivity();
        Activity history = screens.open(SpeedTestHistoryActivity.class, historyIntent);
        RecyclerView rows = laidOut(history, R.id.rv_history);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        Intent detailIntent = shadowOf(history).getNextStartedActivity();
        assertEquals(VideoTestHistoryDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = screens.open(VideoTestHistoryDetailActivity.class, detailIntent);
        LabelTextView title = detail.findViewById(R.id.ltv_video_title);
        assertEquals("Alpha clip", title.getText().toString());
        assertEquals(app.getString(R.string.vt_video_title), title.getLabel().toString());
    }

    @Test
    public void aStreamWithoutAnItagIsPassedOverForOneWithIt() throws Exception {
        ((int[]) org.robolectric.util.ReflectionHelpers.getField(server, "itags"))[1] = -1;
        Intent play = new Intent(app, VideoTestActivity.class).putExtra("com.tm.extra.VIDEO_ID", "vid-alpha");
        VideoTestActivity test = screens.open(VideoTestActivity.class, play);
        startPlayback(test);
        Intent resultIntent = runUntilNext(test, 20000);

        assertEquals(VideoTestResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        assertEquals(1, CacheCleaner.getTests().size());
    }

    @Test
    public void aStoppedStreamServiceIsReportedUnavailableOnTheChooserAndTheTestScreen() throws Exception {
        server.stop();
        String unavailable = app.getString(R.string.vt_test_notstarted, VideoTestView.VideoTestError.SERVER_UNAVAILABLE);
        ActivityController<VideoChooserActivity> chooserController = Robolectric.buildActivity(VideoChooserActivity.class).setup();
        assertEquals(unavailable, awaitMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(chooserController.get().isFinishing());
        chooserController.pause().stop().destroy();

        // The player has no stream to ask its length of, which Robolectric's cannot answer.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
        Intent play = new Intent(app, VideoTestActivity.class).putExtra("com.tm.extra.VIDEO_ID", "vid-alpha");
        VideoTestActivity test = screens.open(VideoTestActivity.class, play);
        startPlayback(test);
        assertEquals(unavailable, awaitMessage());
        assertTrue(CacheCleaner.getTests().isEmpty());
    }
}
