/*
 * Runs a speed-test screen: it starts a step-based engine, reacts to the numbered events the
 * engine reports through onTestEvent, and turns them into an animated speedometer needle, a
 * six-slot digit readout, per-test progress bars and result texts. In the usual run the download,
 * upload, ping and website steps each schedule the next one through the engine's handler, and a
 * video playback test and a feedback or summary screen can follow. If a step fails or is aborted,
 * the remaining tests are marked skipped or error and a return to the ready state is scheduled.
 * Fields carry state from one event to the next, such as lastSpeed, the feedback dialog, the test
 * WebView and the test video view, each created and torn down by matching events. onCreate binds
 * the engine, onResume resets the screen, and onStop and onDestroy stop or release the engine.
 */
package com.tm.speedtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnedex.widget.R;
import com.tm.analytics.AnalyticsSession;
import com.tm.monitoring.Monitoring;
import com.tm.prefs.local.LocalPrefs;
import com.tm.util.ActivityNavigator;
import com.tm.util.CountryCodeProvider;
import com.tm.util.DialogBuilder;
import com.tm.util.DialogHelper;
import com.tm.util.ThumbnailLoader;
import com.tm.util.WaitDialogHelper;

/**
 * Receives engine events through SpeedTestListener and its own Handler's messages through
 * Handler.Callback; engine messages are posted to engine.handler, while the activity's own handler
 * is only passed to thumbnail loaders.
 */
public class SpeedTestActivity extends Activity implements Handler.Callback, SpeedTestListener
{
    /* Members */
    ImageView        numberViews[];
    /**
     * Obtained as a shared instance in onCreate; every test step, timer message and follow-up
     * event in this class goes through it or its handler.
     */
    SpeedTestEngine  engine;
    /**
     * Needle image rotated by updateNeedle; its centre is used as the rotation pivot, so its size
     * must already be laid out when an animation is built.
     */
    ImageView        needleView;
    ImageView        speedoView;
    Button           btnStart;
    Button           btnHistory;
    Animation        rotateAnimation;
    /**
     * Holds the six digit and separator images rebuilt by updateNeedle; it is not assigned
     * anywhere in this class, so resetUi skips the digit reset while it is still null.
     */
    LinearLayout     numberContainer;
    /**
     * Current speedometer caption; case 1001 of onTestEvent appends a dot to it on each call, so
     * it has to be reset in startSpeedTest before a new run.
     */
    String           statusText;
    Handler          handler;
    /**
     * Progress dialog shown while waiting for feedback; kept so that event 601 can cancel it and
     * onDestroy can dismiss it.
     */
    AlertDialog      dialog;
    /**
     * Speed most recently passed to the needle, used as the start angle of the next animation;
     * throttled updates set it even when the redraw is skipped, so the next animation starts from
     * the latest reported speed.
     */
    int              lastSpeed;
    /**
     * Upper end of the dial, also handed to the engine in onCreate; angleForSpeed maps speeds
     * between 50000 and this value onto its last 45-degree band.
     */
    static private int maxSpeed = 150000;
    /**
     * Time from SystemClock.elapsedRealtime of the last needle redraw allowed by
     * updateSpeedThrottled.
     */
    long             lastUpdateTime;
    PowerManager.WakeLock wakeLock;
    WebView          testWebView;
    CustomVideoView  testVideoView;
    TextView         videoTitle;
    TextView         loadTime;
    TextView         playTime;
    TextView         stallTime;
    /**
     * Play time accumulated by event 704 in milliseconds; startTime is the reference point of the
     * last accumulation and is reset by events 701, 702 and 704.
     */
    long             elapsed;
    long             startTime;
    ProgressBar      videoProgressBar;
    AnalyticsSession monitor;
    VideoConfig      videoConfig;
    String[]         videoIdArray;

    /**
     * Shared by the start button and the speedometer image; startSpeedTest removes it from the
     * speedometer and showReadyState puts it back, so tapping the dial cannot restart a running
     * test.
     */
    View.OnClickListener clickListener = new StartClickListener(this);

    /**
     * Set by setFullscreen; onConfigurationChanged uses the overlay layout only when this is true
     * and the device is in landscape.
     */
    boolean fullscreen = false;

    /**
     * Counts message 200 deliveries on the activity's own handler; handleMessage resets it to 0
     * once it reaches the number of video ids and the selector is visible.
     */
    int videoTestCurrentIndex = 0;

    /**
     * Maps a speed to a needle angle in six piecewise-linear bands of 45 degrees each, from -45
     * degrees at 0 up to about 225 degrees at maxSpeed. Each band adds its offset to the distance
     * past the previous step times 45 divided by the band width. For example, 2000 gives -45 +
     * 2000 * 45/2000 = 0, and 10000 gives 45 + (5000 + 1) * 45/5000 = 90.009. Negative speeds fall
     * in the first band and go below -45. Speeds above maxSpeed match no band and return 0.
     */
    private static float angleForSpeed(final int p_speed)
    {
        final float[] step = new float[]
                        { 2000.0f, 5000.0f, 10000.0f, 25000.0f, 50000.0f, maxSpeed };
        final float[] offset = new float[]
                        { -45.0f, 0.0f, 45.0f, 90.0f, 135.0f, 180.0f };
        final float[] degree = new float[]
                        { 45.0f, 45.0f, 45.0f, 45.0f, 45.0f, 45.0f };
        final float[] range = new float[]
                        { 2000.0f, 3000.0f, 5000.0f, 15000.0f, 25000.0f, 100000.0f };
        float angle = 0.0f;

        if (p_speed <= step[0])
        {
            angle = offset[0] + p_speed * (degree[0] / range[0]);
        }
        else if (p_speed > step[0] && p_speed <= step[1])
        {
            // The added 1.0 shifts each band start slightly: 2001 gives 0 + 2 * 45/3000 = 0.03
            // degrees instead of starting exactly at the band's offset.
            angle = offset[1] + (p_speed - step[0] + 1.0f) * (degree[1] / range[1]);
        }
        else if (p_speed > step[1] && p_speed <= step[2])
        {
            angle = offset[2] + (p_speed - step[1] + 1.0f) * (degree[2] / range[2]);
        }
        else if (p_speed > step[2] && p_speed <= step[3])
        {
            angle = offset[3] + (p_speed - step[2] + 1.0f) * (degree[3] / range[3]);
        }
        else if (p_speed > step[3] && p_speed <= step[4])
        {
            angle = offset[4] + (p_speed - step[3] + 1.0f) * (degree[4] / range[4]);
        }
        else if (p_speed > step[4] && p_speed <= step[5])
        {
            angle = offset[5] + (p_speed - step[4] + 1.0f) * (degree[5] / range[5]);
        }

        return angle;
    }

    /**
     * Also forces the bar visible, so resetUi's zeroing of the four result bars makes them show
     * even if they were hidden.
     */
    private void setProgressBar(int p_id, int p_value)
    {
        @SuppressWarnings("static-access")
        ProgressBar bar = (ProgressBar) findViewById(p_id);

        bar.setVisibility(bar.VISIBLE);
        bar.setProgress(p_value);
    }

    private void setSpeedoText(String p_text)
    {
        TextView textview = (TextView) findViewById(R.id.textview_speedo);
        textview.setText(p_text);
    }

    private void setSpeedoStatusRes(int p_resid)
    {
        TextView textview = (TextView) findViewById(R.id.textview_speedo);
        textview.setText(p_resid);
    }

    private void skipPingTest()
    {
        ((TextView) findViewById(R.id.speedtest_ping_txt)).setText(getString(R.string.evnedex_speedo_txt_skipped));
    }

    private void skipWebsiteTest()
    {
        ((TextView) findViewById(R.id.speedtest_website_txt)).setText(getString(R.string.evnedex_speedo_txt_skipped));
    }

    /**
     * Rebuilds the digit readout and animates the needle from the angle of p_old to the angle of
     * p_new. Below 100000 the six slots read two digits, separator, three digits, so 12345 shows
     * as 12,345. From 100000 up the value is first divided by 10 and the slots read three digits,
     * separator, two digits, so 123456 shows as 123,45. Only the five lowest digits are drawn, so
     * higher digits are dropped.
     */
    private void updateNeedle(final int p_old, final int p_new)
    {
        final int mode = 1;
        float startAngle = 0.0f;
        float endAngle = 0.0f;
        float px1 = 0;
        float py1 = 0;
        int speed = p_new;
        boolean useStaticMode = p_new >= 100000;

        // The container is emptied and refilled on every call, so the child indices below always
        // refer to the views added in this call.
        numberContainer.removeAllViews();
        numberViews = new NumberView[6];

        try
        {
            this.numberViews[0] = new NumberView(this, mode);
            this.numberViews[0].setImageResource(R.drawable.speedometer_number_00);
            this.numberViews[1] = new NumberView(this, mode);
            this.numberViews[1].setImageResource(R.drawable.speedometer_number_00);
            this.numberViews[4] = new NumberView(this, mode);
            this.numberViews[4].setImageResource(R.drawable.speedometer_number_00);
            this.numberViews[5] = new NumberView(this, mode);
            this.numberViews[5].setImageResource(R.drawable.speedometer_number_00);

            // In this layout the separator takes slot 2, which leaves three slots after it for the
            // lower digits.
            if (useStaticMode == false)
            {
                this.numberViews[3] = new NumberView(this, mode);
                this.numberViews[3].setImageResource(R.drawable.speedometer_number_00);
                this.numberViews[2] = new NumberView(this, mode + 1);
                this.numberViews[2].setImageResource(R.drawable.speedometer_comma);
            }
            else
            {
                // Dropping the last digit keeps the five-slot readout within range at high speeds,
                // at the cost of one decimal place.
                speed = speed / 10;

                this.numberViews[2] = new NumberView(this, mode);
                this.numberViews[2].setImageResource(R.drawable.speedometer_number_00);
                this.numberViews[3] = new NumberView(this, mode + 1);
                this.numberViews[3].setImageResource(R.drawable.speedometer_comma);
            }

            this.numberContainer.addView(this.numberViews[0]);
            this.numberContainer.addView(this.numberViews[1]);
            this.numberContainer.addView(this.numberViews[2]);
            this.numberContainer.addView(this.numberViews[3]);
            this.numberContainer.addView(this.numberViews[4]);
            this.numberContainer.addView(this.numberViews[5]);
        }
        catch (Exception e)
        {

        }

        // Walks the five digits from least to most significant and places each one from the right,
        // skipping the separator slot (slot 2 normally, slot 3 in static mode).
        for (int i = 0; i < 5; i++)
        {
            int resImage = R.drawable.speedometer_number_00;
            // The switch below maps each digit 0 to 9 to its image; any other value falls back to
            // the zero image.
            int value = speed % 10;

            switch (value)
            {
                case 1:
                    resImage = R.drawable.speedometer_number_01;
                    break;

                case 2:
                    resImage = R.drawable.speedometer_number_02;
                    break;

                case 3:
                    resImage = R.drawable.speedometer_number_03;
                    break;

                case 4:
                    resImage = R.drawable.speedometer_number_04;
                    break;

                case 5:
                    resImage = R.drawable.speedometer_number_05;
                    break;

                case 6:
                    resImage = R.drawable.speedometer_number_06;
                    break;

                case 7:
                    resImage = R.drawable.speedometer_number_07;
                    break;

                case 8:
                    resImage = R.drawable.speedometer_number_08;
                    break;

                case 9:
                    resImage = R.drawable.speedometer_number_09;
                    break;

                case 0:
                default:
                    resImage = R.drawable.speedometer_number_00;
                    break;
            }

            if (useStaticMode == true)
            {
                // With the separator in slot 3, digits 0 and 1 go to slots 5 and 4, and digits 2
                // to 4 go to slots 2, 1 and 0.
                if (i < 2)
                {
                    ((ImageView) this.numberContainer.getChildAt(5 - i)).setImageResource(resImage);
                }
                else
                {
                    ((ImageView) this.numberContainer.getChildAt(5 - (i + 1))).setImageResource(resImage);
                }
            }
            else
            {
                // With the separator in slot 2, digits 0 to 2 go to slots 5, 4 and 3, and digits 3
                // and 4 go to slots 1 and 0.
                if (i < 3)
                {
                    ((ImageView) this.numberContainer.getChildAt(5 - i)).setImageResource(resImage);
                }
                else
                {
                    ((ImageView) this.numberContainer.getChildAt(5 - (i + 1))).setImageResource(resImage);
                }
            }
            speed = speed / 10;
        }

        // Both angles come from the raw speeds, not the divided readout value, so the needle
        // position does not depend on the display mode.
        startAngle = angleForSpeed(p_old);

        endAngle = angleForSpeed(p_new);

        // Drehpunkt des Zeigers
        px1 = (float) this.needleView.getWidth() / 2.0f;
        py1 = (float) this.needleView.getHeight() / 2.0f;

        this.rotateAnimation = new RotateAnimation(startAngle, endAngle, px1, py1);

        this.rotateAnimation.setStartOffset(0);
        // A 20 ms animation keeps up with frequent speed reports, and setFillAfter keeps the
        // needle at the end angle until the next animation replaces it.
        this.rotateAnimation.setDuration(20);
        this.rotateAnimation.setFillAfter(true);
        this.rotateAnimation.setInterpolator(
        AnimationUtils.loadInterpolator(getApplicationContext(), android.R.anim.accelerate_decelerate_interpolator));

        this.needleView.startAnimation(this.rotateAnimation);
    }

    /**
     * Redraws at most once every 100 ms: a report 60 ms after the last redraw is dropped, and one
     * at 100 ms or later redraws and moves the reference time.
     */
    private void updateSpeedThrottled(int p_old, int p_new)
    {
        long curTime = SystemClock.elapsedRealtime();

        if (curTime - lastUpdateTime >= 100)
        {
            lastUpdateTime = curTime;
            updateNeedle(p_old, p_new);
        }
    }

    /**
     * Builds and shows the speed-test warning hint, where accepting and cancelling go to
     * activity-specific listeners and dismissing uses the shared cancel listener from
     * DialogHelper.
     */
    static void showSpeedHint(SpeedTestActivity activity)
    {
        HintCancelListener cancelListener = new HintCancelListener(activity);
        HintAcceptListener acceptListener = new HintAcceptListener(activity);
        String title = activity.getString(R.string.evnedex_general_warning_hint);
        String text = activity.getString(R.string.evnedex_speedo_hint);
        DialogBuilder builder = new DialogBuilder();

        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveListener(acceptListener);
        builder.setPositiveText(activity.getString(R.string.evnedex_general_ok_do_not_ask));
        builder.setOnCancelListener(DialogHelper.getCancelListener());
        builder.setNegativeListener(cancelListener);
        DialogHelper.show(activity, builder);
    }

    /**
     * Posts message 20, carrying each step speed as its object, to the engine's handler 100 ms
     * apart, starting at once. It then posts p_nextEvent one second after the last step, unless
     * p_nextEvent is zero or negative. An entry of TICK_SPEEDS is used only if it is below the
     * previously used value (initially p_from), so the posted speeds always decrease. For entries
     * 5000, 2000 and 0 with p_from 8000, the steps go out at 0, 100 and 200 ms and the next event
     * at 1300 ms.
     */
    private void scheduleTicks(int p_from, int p_nextEvent)
    {
        int delay = 0;
        // This local shadows the lastSpeed field, so scheduling steps does not change the needle's
        // recorded speed.
        int lastSpeed = p_from;

        for (int i = 0; i < SpeedTestConstants.TICK_SPEEDS.length; i++)
        {
            int speed = SpeedTestConstants.TICK_SPEEDS[i];

            if (speed < lastSpeed)
            {
                Message msg = this.engine.handler.obtainMessage(20, speed);

                this.engine.handler.sendMessageDelayed(msg, delay);

                delay += 100;
                lastSpeed = speed;
            }
        }
        if (p_nextEvent > 0)
        {
            this.engine.handler.sendEmptyMessageDelayed(p_nextEvent, delay + 1000);
        }
    }

    /**
     * Hides the result bar and slides the start and history bar back in, and its end listener gets
     * the bar view. If feedback is both enabled and supported, it shows a cancelable progress
     * dialog and keeps it in dialog for event 601 to close. Otherwise it posts 1 at once and 101 a
     * second later; 101 is the number onTestEvent handles by returning to the ready state.
     */
    final void showStartButtons()
    {
        Animation.AnimationListener listener = null;
        Animation animation = null;
        View startView = findViewById(R.id.elem_speedtest_start_history_button_bar);

        findViewById(R.id.elem_speedtest_result_bar).setVisibility(View.GONE);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        listener = new SlideUpEndListener(this, startView);

        animation.setAnimationListener(listener);
        startView.startAnimation(animation);

        if (LocalPrefs.isFeedbackEnabled() == true && CountryCodeProvider.isFeedbackSupported() == true)
        {
            DialogBuilder builder = new DialogBuilder();

            builder.setProgressMode();
            builder.setTitle(getString(R.string.evnedex_speedo_wait_for_feedback));
            builder.setOnCancelListener(new FeedbackDialogListener(this));
            DialogHelper.show(this, builder);
            // The builder is shown through DialogHelper, so the dialog object is taken back from
            // its last-shown record; it must be read right after show to get this dialog.
            this.dialog = DialogHelper.getLastDialog();

            this.engine.handler.sendEmptyMessage(600);
        }
        else
        {
            this.engine.handler.sendEmptyMessage(1);
            this.engine.handler.sendEmptyMessageDelayed(101, 1000);
        }
    }

    /**
     * Posts 1 at once and 21 a second later; event 21 in onTestEvent resets the screen and returns
     * to the ready state.
     */
    private void scheduleRetry()
    {
        this.engine.handler.sendEmptyMessage(1);
        this.engine.handler.sendEmptyMessageDelayed(21, 1000);
    }

    /**
     * Starts a run only when a data connection is reported; otherwise a long toast is shown and
     * nothing else changes.
     */
    final void startSpeedTest()
    {

        if (CountryCodeProvider.hasDataConnection() == true)
        {
            View startView = findViewById(R.id.elem_speedtest_start_history_button_bar);
            View resultView = findViewById(R.id.elem_speedtest_result_bar);
            Animation animation = null;
            SlideDownEndListener listener = null;

            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            listener = new SlideDownEndListener(this, startView);
            animation.setAnimationListener(listener);
            startView.startAnimation(animation);

            // The result bar slides in 450 ms later, so it appears after the start bar has begun
            // leaving.
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            animation.setStartOffset(450);
            resultView.setVisibility(View.VISIBLE);
            resultView.startAnimation(animation);

            resetUi();

            this.statusText = getApplicationContext().getString(R.string.evnedex_speedo_txt_select_server);
            setSpeedoText(this.statusText);
            this.speedoView.setOnClickListener(null);
            // Step 0 begins the engine run; the following steps are started from onTestEvent as
            // each one finishes.
            this.engine.runStep(0);

            /* We want to prevent the screen from locking */
            if (wakeLock != null)
            {
                if (wakeLock.isHeld() == false)
                {
                    // The lock is acquired with a timeout of 2 * 60 * 1000 = 120000 ms, so it is
                    // released by the system after two minutes even if the test never finishes,
                    // and it is only acquired when not already held.
                    wakeLock.acquire(2 * 60 * 1000);
                }
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), getString(R.string.evnedex_speedo_alert_no_dataconnection_text),
            Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Leaving full screen locks the screen to portrait and, if a retained Configuration object
     * exists, feeds it to the base class as portrait first. Entering full screen lets the sensor
     * rotate the screen, and onConfigurationChanged then lays out the video for landscape.
     */
    private void setFullscreen(boolean status)
    {
        fullscreen = status;

        if (status == false)
        {
            Configuration configuration = (Configuration) this.getLastNonConfigurationInstance();

            if (configuration != null)
            {
                configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
                super.onConfigurationChanged(configuration);
            }
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Returns the screen to its pre-test look. It first records which video and selector views
     * were showing and hides the test video widgets. Only if any of them was visible does it bring
     * back the speedometer views and restore the bars, so a plain rerun does not touch the bars
     * that startSpeedTest is animating. It always clears the four result texts and bars and resets
     * the digits.
     */
    final void resetUi()
    {
        boolean loadTimeText = false;
        boolean playTimeText = false;
        boolean videoInfo = false;
        boolean testVideoRlt = false;
        boolean videoSelector = false;
        boolean stallTimeText = false;
        boolean videoHintTxt = false;
        boolean resultBar = false;
        boolean progressBar = false;

        if (testVideoView != null)
        {
            testVideoRlt = (testVideoView.getVisibility() == View.VISIBLE);
            testVideoView.setVisibility(View.GONE);
        }

        if (videoTitle != null)
        {
            videoInfo = (videoTitle.getVisibility() == View.VISIBLE);
            videoTitle.setVisibility(View.GONE);
        }

        if (loadTime != null)
        {
            loadTimeText = (loadTime.getVisibility() == View.VISIBLE);
            loadTime.setVisibility(View.GONE);
        }

        if (playTime != null)
        {
            playTimeText = (playTime.getVisibility() == View.VISIBLE);
            playTime.setVisibility(View.GONE);
        }

        if (stallTime != null)
        {
            stallTimeText = (stallTime.getVisibility() == View.VISIBLE);
            stallTime.setVisibility(View.GONE);
        }

        // These lookups assume the layout set in onCreate is present; they are read before
        // anything is hidden so the check below reflects the state on entry.
        resultBar = (findViewById(R.id.elem_speedtest_sec_button_bar).getVisibility() == View.VISIBLE);
        progressBar = (findViewById(R.id.progressBar).getVisibility() == View.VISIBLE);
        videoSelector = (findViewById(R.id.videoselectorR).getVisibility() == View.VISIBLE);
        videoHintTxt = (findViewById(R.id.videoHintTxt).getVisibility() == View.VISIBLE);

        if (testVideoRlt || videoInfo || loadTimeText || playTimeText || stallTimeText || resultBar || progressBar
        || videoSelector || videoHintTxt)
        {
            findViewById(R.id.speedo).setVisibility(View.VISIBLE);
            findViewById(R.id.needle).setVisibility(View.VISIBLE);
            findViewById(R.id.numbercontainer).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_speedo).setVisibility(View.VISIBLE);

            ((RelativeLayout) findViewById(R.id.elem_speedtest_result_bar)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.elem_speedtest_start_history_button_bar)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.elem_speedtest_sec_button_bar)).setVisibility(View.GONE);
            ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);
            ((HorizontalScrollView) findViewById(R.id.videoselectorR)).setVisibility(View.GONE);

            ((RelativeLayout) findViewById(R.id.testVideoRlt)).setVisibility(View.GONE);

            TextView videoHint = (TextView) findViewById(R.id.videoHintTxt);

            videoHint.setText(getString(R.string.evnedex_speedo_video_selection));
            videoHint.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.speedtest_download_txt)).setText("-");
        ((TextView) findViewById(R.id.speedtest_upload_txt)).setText("-");
        ((TextView) findViewById(R.id.speedtest_ping_txt)).setText("-");
        ((TextView) findViewById(R.id.speedtest_website_txt)).setText("-");
        setProgressBar(R.id.ProgressBarDownload, 0);
        setProgressBar(R.id.ProgressBarUpload, 0);
        setProgressBar(R.id.ProgressBarPing, 0);
        setProgressBar(R.id.ProgressBarWebsite, 0);

        // The digit reset walks slots 5 to 0 and puts the separator in slot 2 (i == 3), matching
        // updateNeedle's layout below 100000, so the readout shows 00,000.
        if (numberContainer != null)
        {
            for (int i = 0; i < 6; i++)
            {
                if (i == 3)
                {
                    ((ImageView) this.numberContainer.getChildAt(5 - i))
                    .setImageResource(R.drawable.speedometer_comma);
                }
                else
                {
                    ((ImageView) this.numberContainer.getChildAt(5 - i))
                    .setImageResource(R.drawable.speedometer_number_00);
                }
            }
        }
    }

    /**
     * Animates the needle from the last shown speed back to zero and zeroes lastSpeed so the next
     * run starts from the bottom of the dial. It also puts the start listener back on the
     * speedometer image.
     */
    private void showReadyState()
    {
        setSpeedoStatusRes(R.string.evnedex_speedo_txt_click_to_start);
        updateNeedle(this.lastSpeed, 0);
        this.lastSpeed = 0;
        this.speedoView.setOnClickListener(this.clickListener);
    }

    /**
     * Handles each numbered event from the engine; most cases update the screen and then run the
     * next engine step or post a delayed follow-up event to the engine's handler. Numbers not
     * listed are ignored.
     */
    @Override
    public final void onTestEvent(int event, int percentage, int speed)
    {
        switch (event)
        {
            // Moves the engine on to step 1 as soon as event 10 arrives.
            case 10:
            {
                this.engine.runStep(1);
                break;
            }

            /* Download finished */
            case 100:
            {
                int timeToWait = 0;
                int delay = 0;
                TextView downloadView = null;
                // The final download speed is the start value for the descending needle steps, so
                // the needle winds down from where the download ended.
                delay = this.engine.downloadSpeed;
                timeToWait = delay;
                downloadView = (TextView) findViewById(R.id.speedtest_download_txt);

                if (this.engine.errorCode == 0 && this.engine.aborted == false)
                {
                    downloadView.setText(SpeedTestFormatter.formatSpeed(this, this.engine.downloadSpeed, 2));
                    // On success, event 201 follows the wind-down and starts the upload step. On
                    // failure, -1 posts no follow-up, the upload, ping and website results are
                    // marked, and a retry returns to the ready state.
                    this.scheduleTicks(timeToWait, 201);
                }
                else
                {
                    scheduleTicks(timeToWait, -1);
                    downloadView.setText("error");
                    ((TextView) findViewById(R.id.speedtest_upload_txt)).setText(getString(R.string.evnedex_speedo_txt_skipped));
                    skipPingTest();
                    skipWebsiteTest();
                    scheduleRetry();
                }
                break;
            }

            // Unlike the 102/103 and 202/203 progress events, these two cases redraw without
            // throttling, so every reported speed is shown.
            case 11:
            {
                updateNeedle(this.lastSpeed, speed);
                this.lastSpeed = speed;
                break;
            }

            /* Update missing ticks */
            case 20:
            {
                updateNeedle(this.lastSpeed, speed);
                this.lastSpeed = speed;
                break;
            }

            case 201:
            {
                // Zeroing lastSpeed makes the first upload animation start from the bottom of the
                // dial rather than the last download step.
                this.lastSpeed = 0;
                this.engine.runStep(3);
                setSpeedoStatusRes(R.string.evnedex_speedo_txt_upload);
                break;
            }
            // The progress percentage goes to the download bar, and the needle follows through the
            // 100 ms throttle.
            case 102:
            case 103:
            {
                setProgressBar(R.id.ProgressBarDownload, percentage);
                updateSpeedThrottled(this.lastSpeed, speed);
                this.lastSpeed = speed;
                break;
            }

            // Same as the download progress cases, but feeding the upload bar.
            case 202:
            case 203:
            {
                setProgressBar(R.id.ProgressBarUpload, percentage);
                updateSpeedThrottled(this.lastSpeed, speed);
                this.lastSpeed = speed;
                break;
            }

            case 200:
            {
                int timeToWait = 0;
                TextView uploadView = null;

                // The needle is snapped back to zero before the descending steps start from the
                // engine's last upload speed; lastSpeed is not changed here.
                updateNeedle(this.lastSpeed, 0);
                timeToWait = this.engine.uploadLastSpeed;
                uploadView = (TextView) findViewById(R.id.speedtest_upload_txt);

                if (this.engine.errorCode == 0 && this.engine.aborted == false)
                {
                    uploadView.setText(SpeedTestFormatter.formatSpeed(this, this.engine.uploadSpeed, 2));
                    // On success, event 312 follows the wind-down and starts the ping step. On
                    // error or abort, ping and website are marked skipped and a retry is
                    // scheduled.
                    this.scheduleTicks(timeToWait, 312);
                }
                else
                {
                    scheduleTicks(timeToWait, -1);
                    uploadView.setText("error");
                    skipPingTest();
                    skipWebsiteTest();
                    scheduleRetry();
                }
                break;
            }
            case 312:
            {
                this.engine.runStep(6);
                setSpeedoStatusRes(R.string.evnedex_speedo_txt_ping);

                // Change to a determinant progress bar
                ProgressBar progress = ((ProgressBar) findViewById(R.id.ProgressBarPing));
                // The bar is filled and made to blink so it shows activity while the ping has no
                // measurable progress; case 300 clears the blink.
                progress.setProgress(100);
                progress.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink));

                break;
            }
            case 300:
            {
                int ping = 0;
                TextView pingView = (TextView) findViewById(R.id.speedtest_ping_txt);

                // The ping counts as failed only if both the main and fallback measurements report
                // errors, or the run was aborted.
                if ((this.engine.pingError != 0 && this.engine.pingFallbackError != 0) || this.engine.aborted == true)
                {
                    pingView.setText("error");
                    skipWebsiteTest();
                    scheduleRetry();
                }
                else
                {
                    ping = this.engine.pingTime;

                    // The alternative ping replaces the main one when the main is 0, or when the
                    // alternative is positive and smaller: 80 and 50 give 50, 40 and 0 give 40, 0
                    // and 0 give 0.
                    if (ping == 0 || (this.engine.altPingTime > 0 && ping > this.engine.altPingTime))
                    {
                        ping = this.engine.altPingTime;
                    }

                    pingView.setText(String.valueOf(ping) + " " + getString(R.string.evnedex_speedo_history_unit_ms));
                    // Event 401, which starts the website step, follows one second after a
                    // successful ping.
                    this.engine.handler.sendEmptyMessageDelayed(401, 1000);
                }
                ((ProgressBar) findViewById(R.id.ProgressBarPing)).clearAnimation();
                break;
            }
            case 310:
            {
                // An aborted run is marked as a ping error and sent back to the ready state;
                // otherwise event 301 is posted 100 ms later.
                if (this.engine.aborted == true)
                {
                    ((TextView) findViewById(R.id.speedtest_ping_txt)).setText("error");

                    scheduleRetry();
                }
                else
                {
                    this.engine.handler.sendEmptyMessageDelayed(301, 100);
                }
                break;
            }
            // Clears previous results, then starts the download step (step 2).
            case 320:
            {
                resetUi();
                setSpeedoStatusRes(R.string.evnedex_speedo_txt_download);
                this.engine.runStep(2);
                break;
            }
            // Starts step 5 and, when the website test is enabled, loads the engine's test page in
            // a WebView that is added to the layout but kept invisible. Its client reports to the
            // engine's handler, and event 400 tears it down. When the test is disabled, the run
            // ends here and the start buttons come back.
            case 401:
            {
                this.engine.runStep(5);
                setSpeedoStatusRes(R.string.evnedex_speedo_txt_website);

                if (this.engine.isWebsiteTestEnabled() == false)
                {
                    this.skipWebsiteTest();

                    this.showStartButtons();
                }
                else
                {
                    // change to a determinant progress bar
                    ProgressBar progress = ((ProgressBar) findViewById(R.id.ProgressBarWebsite));
                    progress.setProgress(100);
                    progress.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink));

                    RelativeLayout main = (RelativeLayout) findViewById(R.id.speedometerR);

                    this.testWebView = new WebView(getApplicationContext());

                    this.testWebView.setOnTouchListener(null);

                    SpeedTestWebViewClient testWebViewClient = new SpeedTestWebViewClient(engine.handler);

                    this.testWebView.setWebViewClient(testWebViewClient);
                    this.testWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                    // Clearing the cache makes the page come over the network instead of from
                    // local storage, so the load time reflects the connection.
                    this.testWebView.clearCache(true);

                    main.addView(this.testWebView);
                    this.testWebView.setVisibility(View.INVISIBLE);

                    // The return value is not used here; the call only runs for its effect on the
                    // engine.
                    this.engine.getNetworkInfo();
                    this.testWebView.loadUrl(this.engine.getWebsiteUrl());
                }
                break;
            }
            case 400:
            {
                // Removing, destroying and nulling the WebView makes this teardown happen once
                // even if event 400 arrives again.
                if (null != testWebView)
                {
                    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.speedometerR);

                    this.testWebView.setVisibility(View.INVISIBLE);
                    relativeLayout.removeView(this.testWebView);
                    this.testWebView.destroy();
                    this.testWebView = null;
                }

                TextView website = (TextView) findViewById(R.id.speedtest_website_txt);

                if (this.engine.errorCode == 0 && this.engine.aborted == false)
                {
                    String siteName = this.engine.websiteLoadTime + " " + getString(R.string.evnedex_speedo_history_unit_ms);

                    website.setText(String.valueOf(siteName));
                }
                else
                {
                    website.setText("error");
                }

                ((ProgressBar) findViewById(R.id.ProgressBarWebsite)).clearAnimation();

                // Video test mode 0 lets the user choose a clip; any other mode starts playback at
                // once with the engine's default video.
                if (LocalPrefs.getVideoTestMode() == 0)
                {
                    this.showVideoSelector();
                }
                else
                {
                    startVideoPlayback(null);
                }
                break;
            }
            case 1001:
            {
                // Each call adds one dot, so repeated events grow the caption as "...", "....",
                // and so on until startSpeedTest sets it again.
                this.statusText += ".";
                setSpeedoText(this.statusText);
                break;
            }
            case 21:
            {
                resetUi();
                showReadyState();
                break;
            }
            // Runs only while the feedback dialog is showing, so cancelling it here makes later
            // 601 events do nothing until showStartButtons creates a new dialog.
            case 601:
            {
                if ((this.dialog != null) && (this.dialog.isShowing()))
                {
                    this.dialog.cancel();
                    this.engine.handler.sendEmptyMessage(1);
                    this.engine.handler.sendEmptyMessage(101);

                    // The summary screen opens only when the engine has a non-empty result id and
                    // the summary is enabled; otherwise a location notice may be shown instead.
                    if ((this.engine.resultId != null) && (this.engine.resultId.length() != 0) && (this.engine.summaryEnabled))
                    {
                        Intent intent = new Intent(getApplicationContext(), SpeedTestSummary.class);
                        Bundle bundle = new Bundle();
                        int maxPing = -1;

                        bundle.putInt("com.tm.speedtest.dl.measure", this.engine.downloadSpeed);
                        bundle.putInt("com.tm.speedtest.dl.feedback", this.engine.downloadFeedback);
                        bundle.putInt("com.tm.speedtest.ul.measure", this.engine.uploadSpeed);
                        bundle.putInt("com.tm.speedtest.ul.feedback", this.engine.uploadFeedback);

                        // Same rule as event 300: the alternative ping replaces the main one when
                        // the main is 0, or when the alternative is positive and smaller.
                        maxPing = this.engine.pingTime;

                        if (maxPing == 0 || (this.engine.altPingTime > 0 && maxPing > this.engine.altPingTime))
                        {
                            maxPing = this.engine.altPingTime;
                        }

                        bundle.putInt("com.tm.speedtest.ping.measure", maxPing);
                        bundle.putInt("com.tm.speedtest.ping.feedback", this.engine.pingFeedback);
                        bundle.putLong("com.tm.speedtest.time.timestamp", this.engine.timestamp);
                        bundle.putString("com.tm.speedtest.network.info",
                        SpeedTestFormatter.formatNetworkInfo(this.engine.getNetworkInfo()));

                        /*
                         * Add location information for the summary view here
                         */
                        Location pos = CountryCodeProvider.getLastLocation();

                        if (pos != null)
                        {
                            bundle.putDouble("com.tm.speedtest.location.latitude", pos.getLatitude());
                            bundle.putDouble("com.tm.speedtest.location.longitude", pos.getLongitude());
                        }
                        else
                        {
                            // With no known location, both coordinates are sent as 0.0, so the
                            // summary always receives the two keys.
                            bundle.putDouble("com.tm.speedtest.location.latitude", 0.0);
                            bundle.putDouble("com.tm.speedtest.location.longitude", 0.0);
                        }

                        // testVideoView stays set after event 700 tears down the playback, so a
                        // video test from this run adds its timings here. Without one, the video
                        // keys are left out.
                        if (testVideoView != null)
                        {
                            bundle.putInt("com.tm.speedtest.video.ts.load", this.testVideoView.getLoadTime());
                            bundle.putInt("com.tm.speedtest.video.ts.play", this.testVideoView.getPlayTime());
                            bundle.putInt("com.tm.speedtest.video.ts.stall", this.testVideoView.getStallTime());

                            bundle.putInt("com.tm.speedtest.video.ts.playout", this.testVideoView.getPlayoutTime());

                            bundle.putString("com.tm.speedtest.video.codec",
                            (this.testVideoView.getCodec() == null) ? "" : this.testVideoView.getCodec());

                            bundle.putString("com.tm.speedtest.video.error", this.testVideoView.getErrorText());

                            bundle.putInt("com.tm.speedtest.video.ts.load.feedback", this.engine.videoLoadFeedback);
                            bundle.putInt("com.tm.speedtest.video.ts.stall.feedback", this.engine.videoStallFeedback);
                        }

                        intent.putExtras(bundle);

                        ActivityNavigator.launch(this, intent);
                    }
                    else
                    {
                        // This branch is reached when no summary opens; the location notice
                        // appears only if monitoring has no location information.
                        if (Monitoring.getLocationInfo() == null)
                        {
                            DialogBuilder builder = new DialogBuilder();

                            builder.setTitle(getString(R.string.evnedex_speedo_loc_notification_title));
                            builder.setMessage(getString(R.string.evnedex_speedo_loc_notification_text));
                            builder.setPositiveText(getString(R.string.evnedex_general_ok));
                            builder.setPositiveListener(new LocationDialogListener(this));

                            DialogHelper.show(this, builder);
                        }
                    }
                }
                break;
            }
            case 101:
            {
                showReadyState();
                break;
            }
            // Ends the video test: it returns to portrait, stops the engine's video and the view's
            // test, and removes the view from the layout. It then shows play and stall times,
            // hands the view to the engine and runs step 8. Without a view it only shows a toast.
            // Either way the screen resets and the start buttons return.
            case 700:
            {
                setFullscreen(false);
                this.engine.stopVideo();

                if (this.testVideoView != null)
                {
                    this.testVideoView.stopTest();

                    RelativeLayout main = (RelativeLayout) findViewById(R.id.testVideoRlt);

                    this.testVideoView.setVisibility(View.INVISIBLE);
                    main.removeView(this.testVideoView);
                    this.testVideoView.destroyDrawingCache();

                    this.playTime.setText("Play time: " + this.testVideoView.getPlayTime() + " "
                                          + getString(R.string.evnedex_speedo_history_unit_ms));

                    // Stall times of 1000 ms or less are shown as 0 ms; only longer stalls show
                    // the measured value.
                    if (this.testVideoView.getStallTime() > 1000)
                    {
                        this.stallTime.setText("Stall time: " + this.testVideoView.getStallTime() + " "
                                               + getString(R.string.evnedex_speedo_history_unit_ms));
                    }
                    else
                    {
                        this.stallTime.setText("Stall time: 0 ms");
                    }

                    // The engine must hold the view before step 8 runs, because that step is given
                    // the video results through this reference.
                    this.engine.videoView = this.testVideoView;
                    this.engine.runStep(8);
                }
                else
                {
                    Toast.makeText(this, "VideoTest failed: media player crashed - please reboot your device",
                    Toast.LENGTH_LONG).show();
                }

                resetUi();
                showStartButtons();
                break;
            }
            // Starts the video test: it allows rotation, hides the selector, spinner and button
            // bar, shows the video container and creates a CustomVideoView that reports to the
            // engine's handler. The view also acts as its own prepared, completion and error
            // listener. The text fields are shown and cleared, and a 500 ms polling loop starts
            // through event 704. Any exception is logged and the rest of the setup is skipped.
            case 701:
            {
                try
                {
                    setFullscreen(true);

                    RelativeLayout startButtonLayout = (RelativeLayout) findViewById(R.id.elem_speedtest_sec_button_bar);

                    if (startButtonLayout != null)
                    {
                        if (startButtonLayout.getVisibility() != View.INVISIBLE)
                        {
                            startButtonLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    ProgressBar testProggressBar = (ProgressBar) findViewById(R.id.progressBar);

                    if (testProggressBar != null)
                    {
                        if (testProggressBar.getVisibility() != View.GONE)
                        {
                            testProggressBar.setVisibility(View.GONE);
                        }
                    }

                    HorizontalScrollView videoSelectorView = (HorizontalScrollView) findViewById(R.id.videoselectorR);

                    if (videoSelectorView != null)
                    {
                        if (videoSelectorView.getVisibility() != View.GONE)
                        {
                            videoSelectorView.setVisibility(View.GONE);
                        }
                    }

                    // Resets the play-time counter that event 704 adds to.
                    this.startTime = SystemClock.elapsedRealtime();
                    this.elapsed = 0;

                    RelativeLayout main = (RelativeLayout) findViewById(R.id.testVideoRlt);

                    if (main != null)
                    {
                        if (main.getVisibility() != View.VISIBLE)
                        {
                            main.setVisibility(View.VISIBLE);
                        }
                    }

                    this.testVideoView = new CustomVideoView(getApplicationContext(), this.engine.handler);
                    this.testVideoView.setVideoURI(Uri.parse(this.engine.videoUrl));
                    this.testVideoView.setMediaController(null);
                    this.testVideoView.setOnPreparedListener(this.testVideoView);
                    this.testVideoView.setOnCompletionListener(this.testVideoView);
                    this.testVideoView.setOnErrorListener(this.testVideoView);
                    this.testVideoView.requestFocus();
                    this.testVideoView.setMinimumHeight(200);
                    this.testVideoView.setMinimumWidth(300);

                    RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    videoParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    videoParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    testVideoView.setLayoutParams(videoParam);

                    main.addView(this.testVideoView);
                    this.testVideoView.setVisibility(View.VISIBLE);
                    // The id must be set on the view so that the BELOW rule on the text container
                    // below can position the info text under the video.
                    this.testVideoView.setId(R.id.video_view);

                    RelativeLayout.LayoutParams videoInfoParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    videoInfoParams.addRule(RelativeLayout.BELOW, R.id.video_view);

                    videoInfoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    videoInfoParams.setMargins(0, (int) ActivityNavigator.dpToPx(20), 0, 0);

                    LinearLayout videoTextView = (LinearLayout) findViewById(R.id.videoTextContainer);
                    videoTextView.setLayoutParams(videoInfoParams);

                    this.videoTitle = (TextView) findViewById(R.id.txt_video);

                    if (this.videoTitle != null)
                    {
                        // Text is cleared only when the field was hidden; a field that is already
                        // visible keeps its old text.
                        if (this.videoTitle.getVisibility() != View.VISIBLE)
                        {
                            this.videoTitle.setVisibility(View.VISIBLE);
                            this.videoTitle.setText("");
                        }
                    }

                    this.loadTime = (TextView) findViewById(R.id.txt_loadtime);

                    if (this.loadTime != null)
                    {
                        if (this.loadTime.getVisibility() != View.VISIBLE)
                        {
                            this.loadTime.setVisibility(View.VISIBLE);
                            this.loadTime.setText("");
                        }
                    }

                    this.playTime = (TextView) findViewById(R.id.txt_playtime);

                    if (this.playTime != null)
                    {
                        if (this.playTime.getVisibility() != View.VISIBLE)
                        {
                            this.playTime.setVisibility(View.VISIBLE);
                            this.playTime.setText("");
                        }
                    }

                    this.stallTime = (TextView) findViewById(R.id.txt_stalltime);

                    if (this.stallTime != null)
                    {
                        if (this.stallTime.getVisibility() != View.VISIBLE)
                        {
                            this.stallTime.setVisibility(View.VISIBLE);
                            this.stallTime.setText("");
                        }
                    }

                    this.engine.startVideo();
                    this.testVideoView.start();
                    // Schedules the first event 704, which then reposts itself every 500 ms.
                    this.engine.handler.sendEmptyMessageDelayed(704, 500);
                }
                catch (Exception e)
                {
                    Monitoring.logException(e);
                }
                break;
            }
            // Runs when loading finishes: it appends the load time and codec to the info fields,
            // since event 701 left them empty. Resetting startTime means the time between the last
            // 704 tick and this event is not added to the play time.
            case 702:
            {
                int loadTime = (int) this.testVideoView.getLoadTime();

                this.loadTime.append("Load time: " + loadTime + " " + getString(R.string.evnedex_speedo_history_unit_ms));
                this.videoTitle.append(this.testVideoView.getCodec());
                this.startTime = SystemClock.elapsedRealtime();

                break;
            }
            // Adds the time since the last tick to the play time, shows it with buffer percentage
            // and position, reposts itself after 500 ms and asks the view to track playback.
            case 704:
            {
                long elapsed = 0;
                elapsed = SystemClock.elapsedRealtime();
                this.elapsed += elapsed - startTime;

                this.playTime.setText("Play time: " + this.elapsed + " " + getString(R.string.evnedex_speedo_history_unit_ms));
                this.playTime.append(", buffer: " + this.testVideoView.getBufferPercentage() + "%"
                                     + ", pos: " + this.testVideoView.getCurrentPosition());

                this.startTime = elapsed;
                this.engine.handler.sendEmptyMessageDelayed(704, 500);

                this.testVideoView.trackPlayback();

                this.videoProgressBar = ((ProgressBar) findViewById(R.id.ProgressBarVideo));

                if (this.videoProgressBar != null && this.testVideoView != null)
                {
                    // Position in milliseconds is scaled against 60000, so the bar reads the share
                    // of one minute: 30000 ms gives 50.
                    this.videoProgressBar.setProgress((int) (this.testVideoView.getCurrentPosition() * 100 / 60000));
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles the activity's own handler. Message 200 counts up, and once the count reaches the
     * number of video ids while the selector is showing, it posts a scroll by 200 dp and resets
     * the count. Returning false lets the Handler go on to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 200:
            {
                this.videoTestCurrentIndex++;

                // videoIdArray must already have been set by showVideoSelector; if the selector is
                // hidden, the count keeps growing without being reset.
                if (this.videoTestCurrentIndex >= this.videoIdArray.length)
                {
                    HorizontalScrollView videoSelectorView = (HorizontalScrollView) findViewById(R.id.videoselectorR);

                    if (videoSelectorView != null)
                    {
                        if (videoSelectorView.getVisibility() == View.VISIBLE)
                        {
                            int offset = (int) ActivityNavigator.dpToPx(200);

                            videoSelectorView.post(new ScrollToEndRunnable(this, videoSelectorView, offset));

                            this.videoTestCurrentIndex = 0;
                        }
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * Hides the speedometer, shows the spinner and posts event 705 after one second. A non-null id
     * is sent in the message data under KEY_CUSTOM_VIDEO_URL; null sends the bare event.
     */
    private void startVideoPlayback(String videoId)
    {
        hideSpeedoViews();

        ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);

        if (videoId != null)
        {
            Bundle bundle = new Bundle();
            Message message = null;

            bundle.putString("KEY_CUSTOM_VIDEO_URL", videoId);

            message = new Message();
            message.what = 705;
            message.setData(bundle);

            this.engine.handler.sendMessageDelayed(message, 1000);
        }
        else
        {
            this.engine.handler.sendEmptyMessageDelayed(705, 1000);
        }
    }

    /**
     * If the video flag is off, the run ends with a reset and the start buttons. Otherwise the
     * speedometer is swapped for a horizontal list with one entry per configured video id. Each
     * entry gets an async thumbnail, an async title and a click listener, and the cancel button
     * gets its own listener.
     */
    private void showVideoSelector()
    {

        if (videoConfig.getFlag("tm.core.st.flag.video", false) == false)
        {
            resetUi();
            this.showStartButtons();
        }
        else
        {

            hideSpeedoViews();

            ((RelativeLayout) findViewById(R.id.elem_speedtest_sec_button_bar)).setVisibility(View.VISIBLE);
            findViewById(R.id.videoHintTxt).setVisibility(View.VISIBLE);
            ((HorizontalScrollView) findViewById(R.id.videoselectorR)).setVisibility(View.VISIBLE);

            this.videoIdArray = videoConfig.getVideoIds();

            LinearLayout videoSelectorLayout = (LinearLayout) findViewById(R.id.videoSelectorLl);

            // Old entries are removed first, so showing the selector again does not duplicate
            // them.
            videoSelectorLayout.removeAllViews();

            for (String videoId : videoIdArray)
            {
                Context context = getApplicationContext();
                // The thumbnail address is built from the video id; the loader reports to the
                // activity's own handler, whose message 200 counts finished entries.
                String downloadUrl = "http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
                LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layoutItem = (LinearLayout) inflater.inflate(
                R.layout.elem_speedtest_video_selector_entry, null);

                new ThumbnailLoader((ImageView) layoutItem
                .findViewById(R.id.thumbImage), downloadUrl, this.handler)
                .execute();

                TextView titleT = (TextView) layoutItem.findViewById(R.id.contentDescription);

                new VideoTitleLoader(titleT, videoId, "title").execute();

                String videoUrl = "http://www.youtube.com/watch?v=" + videoId;

                layoutItem.setOnClickListener(new VideoEntryClickListener(this, layoutItem, videoSelectorLayout, videoId, videoUrl));

                videoSelectorLayout.addView(layoutItem);
            }

            videoSelectorLayout.invalidate();

            Button cancelBtn = (Button) findViewById(R.id.button_cancel);

            cancelBtn.setOnClickListener(new CancelVideoListener(this));
        }
    }

    /**
     * Hides the speedometer views and stops the needle animation so the kept end angle no longer
     * applies. The result bar is made INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    private void hideSpeedoViews()
    {
        View speedoView = findViewById(R.id.speedo);

        if (speedoView.getVisibility() != View.GONE)
        {
            speedoView.setVisibility(View.GONE);
        }


        if (this.needleView != null)
        {
            this.needleView.clearAnimation();
        }
        // Dropping the reference means the next updateNeedle builds a fresh animation.
        this.rotateAnimation = null;

        View needleView = findViewById(R.id.needle);

        if (needleView.getVisibility() != View.GONE)
        {
            needleView.setVisibility(View.GONE);
        }

        View containerView = findViewById(R.id.numbercontainer);

        if (containerView.getVisibility() != View.GONE)
        {
            containerView.setVisibility(View.GONE);
        }

        View textView = findViewById(R.id.textview_speedo);

        if (textView.getVisibility() != View.GONE)
        {
            textView.setVisibility(View.GONE);
        }

        RelativeLayout startButtonLayout = (RelativeLayout) findViewById(R.id.elem_speedtest_result_bar);

        if (startButtonLayout.getVisibility() != View.INVISIBLE)
        {
            startButtonLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lays out the video container for the current orientation. In landscape with fullscreen set,
     * the video fills the screen on black and the info text overlays the bottom on a translucent
     * black background. In every other case the container keeps a 65 dp bottom margin on a
     * transparent background and the info text sits below the video view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

        super.onConfigurationChanged(newConfig);
        RelativeLayout main = (RelativeLayout) findViewById(R.id.testVideoRlt);
        LinearLayout videoTextView = (LinearLayout) findViewById(R.id.videoTextContainer);

        // The info container is shown on every configuration change, including when no video test
        // is running.
        videoTextView.setVisibility(View.VISIBLE);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && fullscreen)
        {
            /* If the phone is in landscape mode */
            super.onConfigurationChanged(newConfig);
            RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            videoParam.setMargins(0, 0, 0, 0);
            main.setLayoutParams(videoParam);
            main.setBackgroundColor(Color.BLACK);
            main.requestLayout();
            main.invalidate();

            RelativeLayout.LayoutParams videoInfoParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            videoInfoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.video_view);

            videoInfoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            videoInfoParams.setMargins(0, (int) ActivityNavigator.dpToPx(20), 0, 0);

            videoTextView.setLayoutParams(videoInfoParams);

            videoTextView.setBackgroundColor(Color.parseColor("#3E000000"));
            videoTextView.bringToFront();
            videoTextView.invalidate();
        }
        else
        {
            RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            videoParam.setMargins(0, 0, 0, (int) ActivityNavigator.dpToPx(65));
            main.setLayoutParams(videoParam);
            main.setBackgroundColor(Color.TRANSPARENT);
            main.requestLayout();
            main.invalidate();

            RelativeLayout.LayoutParams videoInfoParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            videoInfoParams.addRule(RelativeLayout.BELOW, R.id.video_view);

            videoInfoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            videoInfoParams.setMargins(0, (int) ActivityNavigator.dpToPx(20), 0, 0);

            videoTextView.setLayoutParams(videoInfoParams);

            videoTextView.setBackgroundColor(Color.TRANSPARENT);
            videoTextView.bringToFront();
            videoTextView.invalidate();
        }
    }

    /**
     * Sets up the engine (listener, initialization, dial maximum), the activity's own handler and
     * the wait dialog, shown only without the core.flag.tmplus flag. It then loads the layout,
     * handles a notification launch, creates the wake lock and wires the buttons. dbgPoint records
     * how far setup got, and any exception in the guarded part finishes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int dbgPoint = 1;

        this.videoConfig = Monitoring.getInstance().getVideoConfig();

        // The engine is a shared instance, so setListener points its events at this activity.
        this.engine = SpeedTestEngine.getInstance(getApplicationContext(), this.videoConfig);
        this.engine.setListener(this);
        this.engine.initialize();
        this.engine.setMaxSpeed(maxSpeed);

        this.handler = new Handler(this);
        ActivityNavigator.reset();
        WaitDialogHelper.attach(this);

        if (!(Monitoring.getInstance().getFlag("core.flag.tmplus", false)))
        {
            WaitDialogHelper.showDialog(this);
        }

        try
        {
            setContentView(R.layout.activity_speed_test);

            ActivityNavigator nav = new ActivityNavigator();

            nav.init(this);

            Bundle extras = getIntent().getExtras();

            // The launch counts as a notification only if the extra stored under
            // EXTRA_NOTIFICATION_SPEED_TEST equals that same string; without extras the value is
            // an empty string and the check fails.
            String notificationExtra = extras != null ?
            extras.getString("EXTRA_NOTIFICATION_SPEED_TEST") : "";

            if ("EXTRA_NOTIFICATION_SPEED_TEST".equals(notificationExtra))
            {
                WaitDialogHelper.handleNotification(this, extras);
            }

            dbgPoint = 100;

            PowerManager powerMgr = (PowerManager) getSystemService(POWER_SERVICE);

            if (powerMgr != null)
            {
                // The screen-bright lock keeps the display on while startSpeedTest holds it; it
                // may be null if no PowerManager is available, which startSpeedTest checks.
                wakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "RO.SpeedTest");
            }
            dbgPoint = 101;

            this.needleView = (ImageView) findViewById(R.id.needle);
            this.speedoView = (ImageView) findViewById(R.id.speedo);
            this.btnStart = (Button) findViewById(R.id.speedtest_btn_start);
            this.btnStart.setOnClickListener(this.clickListener);
            this.btnHistory = (Button) findViewById(R.id.speedtest_btn_history);
            this.btnHistory.setOnClickListener(new HistoryClickListener(this));

            // Work that depends on measured view sizes is left to this layout listener, because
            // sizes are not known yet during onCreate.
            this.speedoView.getViewTreeObserver().addOnGlobalLayoutListener(
            new LayoutReadyListener(this));

            this.needleView.refreshDrawableState();
        }
        catch (Exception e)
        {
            final String toDebug = "SpeedTest.onCreate() debugFlag=" + String.valueOf(dbgPoint);

            finish();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        // The engine is stopped whenever the activity leaves the screen, so a run does not
        // continue in the background.
        this.engine.stop();
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed and the reference dropped first.
        if ((this.dialog != null) && (this.dialog.isShowing()))
        {
            this.dialog.dismiss();
        }
        this.dialog = null;

        // The engine is cancelled, released and then stopped before the base class tears down the
        // activity.
        this.engine.cancel();
        this.engine.release();
        this.engine.stop();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A new analytics session is created and started on every resume.
        monitor = AnalyticsSession.create(this);
        monitor.start();

        // Coming back to the screen always clears the result texts and progress bars.
        resetUi();
    }
}
