/*
 * Runs a video streaming test and shows its live values while it plays. onCreate reads the video
 * id, title and auto-run flag from the intent extras and builds the presenter. onStart resets the
 * labels and registers this activity as the surface callback, and surfaceCreated then starts
 * playback through the presenter. The presenter reports back through the VideoTestView methods,
 * which write into the bound label views. The cancel button and the back key both ask before
 * pausing the test, while onStop pauses it without asking and lets the screen sleep again.
 * showTestResult hands the timestamp on to VideoTestResultActivity and closes this screen.
 */
package com.tm.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;

import app.measure.VideoTestPresenter;
import app.measure.VideoTestPresenterImpl;
import app.measure.VideoTestView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;
import com.lanberio.util.AlertDialogs;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.SizeUnit;
import com.tm.view.LabelTextView;
import com.tm.view.MaterialProgressBar;

/**
 * Runs the video streaming test and shows its live measurements.
 */
public class VideoTestActivity extends BaseActivity implements SurfaceHolder.Callback, VideoTestView
{
	/**
	 * Passed to presenter.startPlayback; it is empty when the extra is missing or cannot be read.
	 */
	private String videoId;
	private String videoTitle;

	/**
	 * Default used by readAutoRunExtra when the intent carries no auto-run extra, so a plain
	 * launch starts playing at once.
	 */
	private boolean autoRun = true;
	private VideoTestPresenter presenter;

	/**
	 * Video length in seconds, used by showBytesReceived to turn a position into a percentage; 21
	 * until showVideoDuration reports a positive length.
	 */
	int durationSec = 21;

	@BindView(R.id.videoframe)
	VideoView videoView;
	@BindView(R.id.loadingprogress)
	MaterialProgressBar loadingProgress;
	@BindView(R.id.videoprogress)
	ProgressBar videoProgress;
	@BindView(R.id.tv_title)
	TextView videoTitleView;
	@BindView(R.id.tsw_subtitle)
	TextSwitcher videoSubTitleView;

	@BindView(R.id.ltv_throughput)
	LabelTextView throughput;
	@BindView(R.id.ltv_data_volume)
	LabelTextView dataVolume;
	@BindView(R.id.ltv_num_of_stalls)
	LabelTextView numOfStalls;
	@BindView(R.id.ltv_stall_time)
	LabelTextView stallTime;
	@BindView(R.id.ltv_network)
	LabelTextView network;
	@BindView(R.id.ltv_loadtime)
	LabelTextView loadTime;

	@BindView(R.id.btn_cancel_test)
	Button cancelTest;

	/**
	 * Wired to the cancel button by the generated binding's debounced click listener.
	 */
	@OnClick(R.id.btn_cancel_test)
	@SuppressWarnings("unused")
	protected void onAbortTestClick()
	{
		confirmAbort();
	}

	/**
	 * Back does not leave the screen directly; it goes through the same abort confirmation as the
	 * cancel button.
	 */
	@Override
	public void onBackPressed()
	{
		confirmAbort();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_test);
		// Must run before the bound views below are touched, or they are still null.
		ButterKnife.bind(this);

		videoId = readVideoId();
		videoTitle = readVideoTitle();
		videoTitleView.setText(videoTitle);
		autoRun = readAutoRunExtra();

		// Released and dropped in onDestroy, so no view callback may reach it after that.
		presenter = new VideoTestPresenterImpl(this, getApplicationContext());
		// Sets the switcher's view factory here, before onStart's resetViews calls setCurrentText
		// on it.
		setupSubtitleSwitcher();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		presenter.release();
		presenter = null;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start, so a screen coming back from onStop shows dashes and empty progress
		// again.
		resetViews();
		// Playback begins only once the surface exists, through surfaceCreated.
		registerSurfaceCallback();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Pauses through the presenter with false, unlike the abort dialog, which passes true.
		stopTest();
		setScreenOn(false);
	}

	@Override
	public void showBytesReceived(long positionMs)
	{
		// Position in ms becomes seconds and then a percentage of durationSec; for example 10500
		// ms with 21 s gives 10.5 × 100 / 21 = 50.
		int progress = Math.round(positionMs / 1000.0f * 100 / durationSec);

		videoProgress.setProgress(progress);
	}

	@Override
	public SectionHost.Section currentSection()
	{
		return SectionHost.Section.SPEED;
	}

	@Override
	public void showElapsedTime(long elapsed)
	{
		// The elapsed milliseconds are written into the stall time label.
		stallTime.setText(DataFormatter.formatMsOrSec(this, (int) elapsed, 1));
	}

	@Override
	public void showVideoDuration(long durationMs)
	{
		if (durationMs > 0)
		{
			// The division is on longs, so the fraction is dropped before rounding: 30900 ms gives
			// 30, not 31.
			durationSec = Math.round(durationMs / 1000L);
		}
		else
		{
			// A zero or negative length falls back to the 21-second default.
			durationSec = 21;
		}
	}

	@Override
	public void showResolution(String resolutionTag)
	{
		videoSubTitleView.setText(resolutionTag);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
	{
		// do nothing
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder)
	{
		// Without a holder there is nothing to play on, so the screen closes.
		if (surfaceHolder != null)
		{
			startPlayback(surfaceHolder);
		}
		else
		{
			finish();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {}

	@Override
	public void showNetworkUnavailable()
	{
		// The message is shown as text in the network label, not as a dialog.
		showError(getString(R.string.usage_wifi));
	}

	@Override
	public void setVideoSize(int widthPixels, int heightPixels)
	{
		// Skipping non-positive sizes keeps the ratio below from dividing by zero.
		if (widthPixels > 0 && heightPixels > 0)
		{
			int width = videoView.getWidth();
			final ViewGroup.LayoutParams lp = videoView.getLayoutParams();
			// Height is the view's current width divided by the video aspect ratio; 1080 wide with
			// 1280×720 gives 1080 / 1.777… = 607.5, truncated to 607.
			lp.height =  (int) (width / (widthPixels * 1d / heightPixels));
			videoView.setLayoutParams(lp);
		}
	}

	@Override
	public void showErrorType(VideoTestError error)
	{
		// The error value is formatted into the message; OK closes the screen.
		AlertDialogs.createAlertDialogBuilder(this)
				.setMessage(getString(R.string.vt_test_notstarted, error))
				.setPositiveButton(android.R.string.ok, (dialog, which) -> finishTest())
				.show();
	}

	@Override
	public void setLoading(boolean enabled)
	{
		loadingProgress.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isBackNavigationEnabled()
	{
		return false;
	}

	@Override
	public void showLoadTime(long millis)
	{
		loadTime.setText(DataFormatter.formatMsOrSec(this, (int) millis, 1));
	}

	@Override
	public void showTestResult(long timestamp)
	{
		// finish after starting the result screen keeps this test out of the back stack.
		Intent intent = VideoTestResultActivity.createIntent(this, timestamp);
		startActivity(intent);
		finish();
	}

	@Override
	public void onTestStarted()
	{
		// Cleared again in onStop.
		setScreenOn(true);
	}

	@Override
	public void showCancelled()
	{
		AlertDialogs.createAlertDialogBuilder(this)
				.setMessage(R.string.vt_test_error)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> finishTest())
				.show();
	}

	/**
	 * Initializes the defaults.
	 */
	private void resetViews()
	{
		// setCurrentText changes the text without running the slide-in animation.
		videoSubTitleView.setCurrentText("");
		showBytesReceived(0);
		showProgress(0);

		throughput.setText("-");
		dataVolume.setText("-");
		numOfStalls.setText("-");
		stallTime.setText("-");
		loadTime.setText("-");
		// The network label is blanked through showError, which writes to it.
		showError("-");
	}

	/**
	 * Displays prompt to abort the test.
	 */
	private void confirmAbort()
	{
		AlertDialogs.createAlertDialogBuilder(this)
				.setTitle(R.string.st_video_cancel_dialog_title)
				.setMessage(R.string.st_video_cancel_dialog_summary)
				.setPositiveButton(R.string.general_yes, (dialog, which) -> presenter.setPaused(true))
				.setNegativeButton(R.string.general_no, null)
				.show();
	}

	private void setupSubtitleSwitcher()
	{
		// TextSwitcher needs its child views from this factory before any text can be set.
		videoSubTitleView.setFactory(() -> new TextView(this));

		videoSubTitleView.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
	}

	/**
	 * Reads the extra telling whether the test needs to be started immediately.
	 *
	 * @return {@code true} if the test needs to be started immediately; {@code false} otherwise.
	 */
	private boolean readAutoRunExtra()
	{
		// Starts from the field's value, so a missing extra keeps the default of true.
		boolean autoRun = this.autoRun;

		try
		{
			if (getIntent().hasExtra("com.tm.extra.VIDEO_TEST_AUTORUN"))
			{
				autoRun = getIntent().getExtras().getBoolean("com.tm.extra.VIDEO_TEST_AUTORUN");
			}
		}
		catch (Exception ex)
		{
			// Any exception while reading is logged and the default is returned.
			ex.printStackTrace();
		}

		return autoRun;
	}

	/**
	 * Reads the video id required to run this activity; finishes the activity if it is missing.
	 *
	 * @return The video id, empty string if the extra is missing.
	 */
	private String readVideoId()
	{
		try
		{
			if (getIntent().hasExtra("com.tm.extra.VIDEO_ID"))
			{
				return getIntent().getExtras().getString("com.tm.extra.VIDEO_ID");
			}
			else
			{
				Log.d(logTag, "Activity launched without video extra!");
				// finish only schedules closing; this method still returns an empty string and
				// onCreate keeps running.
				finish();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns the video title from the intent extras.
	 *
	 * @return Video title, empty string when the extra is missing.
	 */
	private String readVideoTitle()
	{
		try
		{
			if (getIntent().hasExtra("com.tm.extra.VIDEO_TITLE"))
			{
				return getIntent().getExtras().getString("com.tm.extra.VIDEO_TITLE");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Sets the default size and starts the playback if auto-run is enabled.
	 */
	private void startPlayback(SurfaceHolder surface)
	{
		// Sizes the view for 16:9 before the real video size is known.
		setVideoSize(1280, 720);
		if (autoRun)
		{
			// Without auto-run the surface is ready but nothing starts here.
			presenter.startPlayback(surface, videoId, videoTitle);
		}
	}

	private void stopTest()
	{
		presenter.setPaused(false);
	}

	@Override
	public void finishTest()
	{
		finish();
	}

	/**
	 * Registers this activity as the callback of the video view's surface.
	 */
	private void registerSurfaceCallback()
	{
		videoView.getHolder().addCallback(this);
	}

	/**
	 * Prevents screen from sleeping while the video test is running.
	 *
	 * @param enabled {@code true} to keep the screen on; {@code false} to clear the flag
	 *                            and allow the screen to sleep.
	 */
	private void setScreenOn(boolean enabled)
	{
		if (enabled)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}


	@Override
	public void showServerInfo(String serverName, String hwAddress)
	{
		// Server name and hardware address are shown as "name (address)" in the network label.
		showError(String.format("%s (%s)", serverName, hwAddress));
	}

	@Override
	public void showVolume(int count)
	{
		// The count is written into the stall count label.
		numOfStalls.setText(String.valueOf(count));
	}

	@Override
	public void showTransferredSize(long bytes)
	{
		// The cast applies to bytes before the division; 8,000,000 gives 8000. Values over 15,000
		// show the capped text instead, so 20,000,000 shows the 15,000 maximum.
		int kbps = (int) bytes / 1000;

		if (kbps <= 15 * 1000)
		{
			throughput.setText(DataFormatter.formatSpeedKbps(this, kbps, 1));
		}
		else
		{
			String max = DataFormatter.formatSpeedKbps(this, 15 * 1000, 1);
			throughput.setText(getString(R.string.vt_throughput_max, max));
		}
		Log.d(logTag, String.format("Data throughput: %d kbps", kbps));
	}

	@Override
	public void showPlayedTime(long millis)
	{
		// Relabels the throughput field as an average and shows the value divided by 1000, so
		// 12000 is shown as 12.0.
		throughput.setLabel(getString(R.string.vt_result_throughput_avg));
		throughput.setText(DataFormatter.formatSpeedNullable(this, millis * 0.001, 1));
	}

	@Override
	public void showLongTestHint()
	{
		// Already visible means it is already shown or sliding in, so the animation is not
		// restarted.
		if (cancelTest.getVisibility() == View.VISIBLE)
		{
			return;
		}
		cancelTest.setVisibility(View.VISIBLE);

		// Offsets the button 200 px, then slides it back to its layout position over 500 ms.
		cancelTest.setY(200);
		cancelTest.animate().setDuration(500).translationY(0);
	}

	@Override
	public void onTransferFinished()
	{
		// Already hidden, so there is nothing to slide out.
		if (cancelTest.getVisibility() == View.GONE)
		{
			return;
		}

		cancelTest.animate().setDuration(500).translationY(200)
				.setListener(new Animator.AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator animation) { }

					@Override
					public void onAnimationEnd(Animator animation)
					{
						// The button is hidden only when the slide finishes; a cancelled animation
						// leaves it visible.
						cancelTest.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(Animator animation) { }

					@Override
					public void onAnimationRepeat(Animator animation) { }
				});
	}

	@Override
	public void showFirstFrameTime(final long bytes)
	{
		// Byte count shown as a size with two decimals in the data volume label.
		dataVolume.setText(DataFormatter.formatWithUnitString(this, bytes, 2, SizeUnit.Bytes));
	}

	@Override
	public void showProgress(final int progress)
	{
		// Uses secondary progress, while showBytesReceived drives the primary progress of the same
		// bar.
		videoProgress.setSecondaryProgress(progress);
	}

	@Override
	public void showError(final String error)
	{
		network.setText(error);
	}

	@Override
	public boolean isSectionSupported(final SectionHost.Section section)
	{
		// Always returns false at once; the section is opened only if the user confirms with Yes.
		AlertDialogs.createAlertDialogBuilder(this)
				.setTitle(R.string.st_video_cancel_dialog_title)
				.setMessage(R.string.st_video_cancel_dialog_summary)
				.setPositiveButton(R.string.general_yes, (dialog, which) -> getTracker().openSection(section))
				.setNegativeButton(R.string.general_no, null)
				.show();

		return false;
	}
}
