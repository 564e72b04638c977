/*
 * Shows the stored details of one video test. refreshContent overrides the parent's hook and fills
 * the feedback icons, the video info and the stall info from the inherited entry. The views are
 * bound in onCreate after the layout is set, and the parent's bindEntryViews runs before the
 * video-specific fields are filled.
 */
package com.tm.activities;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.DistanceFormatter;
import com.lanberio.util.SizeUnit;
import com.lanberio.util.SpeedFeedback;
import com.tm.view.FeedbackIconView;
import com.tm.view.LabelTextView;

public class VideoTestHistoryDetailActivity extends TestHistoryDetailActivity
{

	@BindView(R.id.experience)
	FeedbackIconView fivExperience;
	
	@BindView(R.id.load_time)
	FeedbackIconView fivLoadTime;
	
	@BindView(R.id.throughput)
	FeedbackIconView fivThroughput;
	
	@BindView(R.id.ltv_st_location)
	LabelTextView ltvStLocation;

	@BindView(R.id.ltv_video_title)
	LabelTextView videoTitle;

	@BindView(R.id.ltv_video_quality)
	LabelTextView videoQuality;

	@BindView(R.id.ltv_video_resolution)
	LabelTextView videoResolution;

	@BindView(R.id.ltv_video_duration)
	LabelTextView videoDuration;

	@BindView(R.id.ltv_video_dl_size)
	LabelTextView videoDataVolume;

	@BindView(R.id.ltv_num_of_stalls)
	LabelTextView numOfStalls;

	@BindView(R.id.ltv_stall_time)
	LabelTextView stallTime;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_test_history_detail);

		// Binding must follow setContentView so the ids below resolve in this layout.
		ButterKnife.bind(this);
	}

	@Override
	protected void refreshContent()
	{
		bindEntryViews();

		bindVideoInfo();

		bindStallInfo();
	}

	@Override
	protected void bindEntryViews()
	{
		// The parent fills its shared entry views first; the lines below add the video-specific
		// ones.
		super.bindEntryViews();

		fivExperience.updateIcon(SpeedFeedback.getExperienceIcon(this, entry));
		// Icons compare each measured value with its base value from the same entry.
		fivLoadTime.updateIcon(SpeedFeedback.getLoadTimeIcon(this, (int) entry.getLoadTime(), entry.getLoadTimeBase()));
		fivThroughput.updateIcon(SpeedFeedback.getThroughputIcon(this, entry.getThroughput(), entry.getThroughputBase()));

		fivExperience.setText(SpeedFeedback.getExperienceSummary(this, entry));
		fivLoadTime.setText(DataFormatter.formatMsOrSec(this, (int) entry.getLoadTime(), 1));
		// Throughput is divided by 1000 before formatting; 12500 is shown as 12.5.
		fivThroughput.setText(DataFormatter.formatSpeedNullable(this, entry.getThroughput() / 1000.0, 1));
	}

	private void bindVideoInfo()
	{
		videoTitle.setText(entry.getVideoTitle());
		videoQuality.setText(entry.getVideoQuality());
		videoResolution.setText(entry.getVideoResolution());
		// Video duration uses the ms-or-seconds formatter, the same one used for load time.
		videoDuration.setText(DataFormatter.formatMsOrSec(this, (int) entry.getVideoDuration(), 1));
		videoDataVolume.setText(DataFormatter.formatWithUnitString(this, entry.getDataVolume(), 2, SizeUnit.Bytes));
	}

	private void bindStallInfo()
	{
		numOfStalls.setText(String.valueOf(entry.getStallCount()));
		// Stall time goes through formatSeconds, unlike the ms-based durations above.
		stallTime.setText(DataFormatter.formatSeconds(this, (int) entry.getStallTime(), 1));

		// Without a location the label shows "-" rather than coordinates.
		if (entry.hasLocation())
		{
			ltvStLocation.setText(DistanceFormatter.formatPair(entry.getLatitude(), entry.getLongitude(), " | "));
		}
		else
		{
			ltvStLocation.setText("-");
		}
	}
}
