/*
 * Shows the outcome of one finished video test. createIntent stores the test timestamp in the
 * intent; onCreate reads it back and asks the presenter to load that result. The presenter answers
 * through showResult, which fills the network, time, experience, load time and throughput views
 * and hides each feedback line whose text is empty. The two buttons start a new test or open the
 * history, and both close this screen.
 */
package com.tm.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.measure.VideoResultPresenter;
import app.measure.VideoResultPresenterImpl;
import app.measure.VideoResultView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.DateFormatUtils;
import com.lanberio.util.SpeedFeedback;
import com.tm.view.NetworkCircleView;

import records.NetworkRecord;

public class VideoTestResultActivity extends BaseActivity
		implements VideoResultView
{
	/**
	 * Created in onCreate and released and dropped in onDestroy.
	 */
	private VideoResultPresenter presenter;

	@BindView(R.id.ncv_network)
	NetworkCircleView networkCircle;

	@BindView(R.id.network_name)
	TextView networkName;

	@BindView(R.id.timestamp)
	TextView timestamp;

	@BindView(R.id.iv_fb_experience)
	ImageView experienceImage;

	@BindView(R.id.tv_experience)
	TextView experienceView;

	@BindView(R.id.tv_feedback_experience)
	TextView tvExperienceFeedback;

	@BindView(R.id.iv_fb_loadtime)
	ImageView loadTimeImage;

	@BindView(R.id.tv_loadtime)
	TextView loadTimeView;

	@BindView(R.id.tv_feedback_loadtime)
	TextView tvLoadTimeFeedback;

	@BindView(R.id.iv_fb_throughput)
	ImageView throughputImage;

	@BindView(R.id.tv_throughput)
	TextView throughputView;
	
	@BindView(R.id.tv_feedback_throughput)
	TextView tvThroughputFeedback;

	@Override
	public SectionHost.Section currentSection()
	{
		return SectionHost.Section.SPEED;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_test_result);

		ButterKnife.bind(this);

		// The presenter calls back into showResult through the VideoResultView interface.
		presenter = new VideoResultPresenterImpl(this);

		Intent intent = getIntent();
		// A missing timestamp extra reaches the presenter as -1.
		presenter.loadResult(readTimestamp(intent));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		presenter.release();
		presenter = null;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Home-up is turned on again each time the screen resumes.
		super.enableHomeUp();
	}

	@OnClick(R.id.btn_restart_test)
	public void restartTest()
	{
		// Starts the test screen again and closes this result so it stays out of the back stack.
		startActivity(new Intent(this, SpeedTestActivity.class));
		finish();
	}

	@OnClick(R.id.btn_show_history)
	public void showHistory()
	{
		// Opens the history screen and closes this result the same way.
		startActivity(new Intent(this, SpeedTestHistoryActivity.class));
		finish();
	}

	@Override
	public void showResult(NetworkRecord entry)
	{
		SpeedFeedback.setNetworkIcon(networkCircle, entry);
		networkName.setText(SpeedFeedback.getNetworkLabel(entry));
		timestamp.setText(DateFormatUtils.formatDateAndTime(entry.getTimestamp()));

		experienceImage.setImageDrawable(SpeedFeedback.getExperienceIcon(this, entry));
		experienceView.setText(SpeedFeedback.getExperienceSummary(this, entry));
		
		// Each feedback line is shown only when its text is non-empty; otherwise it is hidden so
		// that no blank line takes space.
		String experienceText = SpeedFeedback.getExperienceText(this, entry);
		if (!TextUtils.isEmpty(experienceText)) 
		{
			tvExperienceFeedback.setText(experienceText);
			tvExperienceFeedback.setVisibility(View.VISIBLE);
		}
		else
		{
			tvExperienceFeedback.setVisibility(View.GONE);
		}

		loadTimeImage.setImageDrawable(SpeedFeedback.getLoadTimeIcon(this, (int) entry.getLoadTime(), entry.getLoadTimeBase()));
		loadTimeView.setText(DataFormatter.formatMsOrSec(this, (int) entry.getLoadTime(), 1));
		
		String loadTimeText = SpeedFeedback.getLoadTimeText(this, (int) entry.getLoadTime(), entry.getLoadTimeBase());
		if (!TextUtils.isEmpty(loadTimeText)) 
		{
			tvLoadTimeFeedback.setText(loadTimeText);
			tvLoadTimeFeedback.setVisibility(View.VISIBLE);
		}
		else
		{
			tvLoadTimeFeedback.setVisibility(View.GONE);
		}
		
		
		// Throughput is divided by 1000 before formatting; 25300 is shown as 25.3.
		double mbps = entry.getThroughput() / 1000.0;

		throughputImage.setImageDrawable(SpeedFeedback.getThroughputIcon(this, entry.getThroughput(), entry.getThroughputBase()));
		throughputView.setText(DataFormatter.formatSpeedNullable(this, mbps, 1));
		
		String throughputText = SpeedFeedback.getThroughputText(this, entry.getThroughput(), entry.getThroughputBase());
		if (!TextUtils.isEmpty(throughputText)) 
		{
			tvThroughputFeedback.setText(throughputText);
			tvThroughputFeedback.setVisibility(View.VISIBLE);
		}
		else
		{
			tvThroughputFeedback.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Builds the only intent this screen reads: the timestamp goes under the same key that
	 * readTimestamp uses.
	 */
	public static Intent createIntent(Context creatorPackage, long timestamp)
	{
		Intent intent = new Intent(creatorPackage, VideoTestResultActivity.class);
		intent.putExtra("EXTRA_ST_TIMESTAMP", timestamp);
		return intent;
	}

	private static long readTimestamp(Intent intent)
	{
		// Returns -1 when the extra is absent.
		return intent.getLongExtra("EXTRA_ST_TIMESTAMP", -1);
	}
}
