/*
 * Shows the results of one speed test: download, upload and ping, each with a value, a rating bar
 * and a rating sentence, plus optional video load and stall times. All of these are read from the
 * launching Intent's extras in onResume. Ratings from -1 to 4 pick one of six bar drawables
 * through getResultDrawable and a sentence through getRateText or getVideoRateText. The download,
 * upload and ping ratings come from SpeedTestFormatter; the video ratings are computed here by
 * comparing each measured time against its reference value. A SummaryShareHelper built from the
 * same extras wires up the share buttons.
 */
package com.tm.speedtest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.tm.analytics.AnalyticsSession;

import java.util.Locale;

@SuppressWarnings("all")
public class SpeedTestSummary extends Activity {
	/**
	 * The drawable index is rate + 1, so 0 gives result_1 and 4 gives result_5; both -1 and any
	 * value outside -1..4 give result_0.
	 */
	private Drawable getResultDrawable(int rate) {
		Drawable result = null;
		switch (rate) {
		case -1:
			result = getResources().getDrawable(R.drawable.result_0);
			break;
		case 0:
			result = getResources().getDrawable(R.drawable.result_1);
			break;
		case 1:
			result = getResources().getDrawable(R.drawable.result_2);
			break;
		case 2:
			result = getResources().getDrawable(R.drawable.result_3);
			break;
		case 3:
			result = getResources().getDrawable(R.drawable.result_4);
			break;
		case 4:
			result = getResources().getDrawable(R.drawable.result_5);
			break;
		default:
			result = getResources().getDrawable(R.drawable.result_0);
			break;
		}

		return result;
	}

	/**
	 * Rates 0..4 pick rate1..rate5, while -1 and any other value fall back to rate3. The result
	 * serves as a format pattern, and the measure's name is filled in as its argument.
	 */
	private String getRateText(int rate) {
		String result = null;

		switch (rate) {
		case 0:
			result = getResources().getString(R.string.evnedex_gui_statstmspeedtestsummary_rate1);
			break;
		case 1:
			result = getResources().getString(R.string.evnedex_gui_statstmspeedtestsummary_rate2);
			break;
		case 2:
			result = getResources().getString(R.string.evnedex_gui_statstmspeedtestsummary_rate3);
			break;
		case 3:
			result = getResources().getString(R.string.evnedex_gui_statstmspeedtestsummary_rate4);
			break;
		case 4:
			result = getResources().getString(R.string.evnedex_gui_statstmspeedtestsummary_rate5);
			break;
		default:
			result = getResources().getString(R.string.evnedex_gui_statstmspeedtestsummary_rate3);
			break;
		}

		return result;
	}

	/**
	 * Uses the same mapping as getRateText but with the video strings: 0..4 pick
	 * video_rate1..video_rate5, and anything else picks video_rate3.
	 */
	private String getVideoRateText(int rate) {
		String result = null;

		switch (rate) {
		case 0:
			result = getResources().getString(R.string.evnedex_gui_statstmspeedtestsummary_video_rate1);
			break;
		case 1:
			result = getResources().getString(R.string.evnedex_gui_statstmspeedtestsummary_video_rate2);
			break;
		case 2:
			result = getResources().getString(R.string.evnedex_gui_statstmspeedtestsummary_video_rate3);
			break;
		case 3:
			result = getResources().getString(R.string.evnedex_gui_statstmspeedtestsummary_video_rate4);
			break;
		case 4:
			result = getResources().getString(R.string.evnedex_gui_statstmspeedtestsummary_video_rate5);
			break;
		default:
			result = getResources().getString(R.string.evnedex_gui_statstmspeedtestsummary_video_rate3);
			break;
		}
		return result;
	}

	public void onClickShowArchive(View v) {
		startActivity(new Intent(getApplicationContext(), HistoryActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_test_summary);
		// From API 11 on, both icons get alpha 204 of 255, about 80%. Older versions instead tint
		// them with the same 0xCC-alpha white through SRC_IN.
		if (Build.VERSION.SDK_INT >= 11) {
			((ImageView) findViewById(R.id.evnedex_speedtest_social)).setAlpha(204);
			((ImageView) findViewById(R.id.evnedex_speedtest_history)).setAlpha(204);
		} else {
			((ImageView) findViewById(R.id.evnedex_speedtest_social)).setColorFilter(Color.parseColor("#CCFFFFFF"),
					PorterDuff.Mode.SRC_IN);
			((ImageView) findViewById(R.id.evnedex_speedtest_history)).setColorFilter(Color.parseColor("#CCFFFFFF"),
					PorterDuff.Mode.SRC_IN);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		new StringBuilder().append(this.getClass().getSimpleName()).append(".onDestroy() ended");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tracking runs on every resume, before the extras are read.
		AnalyticsSession.getInstance(this).track();

		Bundle input = getIntent().getExtras();
		// Only a non-empty bundle fills the views, and any int extra that is missing reads as 0.
		if (!input.isEmpty()) {
			int ul = input.getInt("com.tm.speedtest.ul.measure");
			int ulRate = input.getInt("com.tm.speedtest.ul.feedback");
			int dl = input.getInt("com.tm.speedtest.dl.measure");
			int dlRate = input.getInt("com.tm.speedtest.dl.feedback");
			int ping = input.getInt("com.tm.speedtest.ping.measure");
			int pingRate = input.getInt("com.tm.speedtest.ping.feedback");

			int videoTsLoad = input.getInt("com.tm.speedtest.video.ts.load");
			int videoTsLoadFeedback = input.getInt("com.tm.speedtest.video.ts.load.feedback");
			int videoTsStall = input.getInt("com.tm.speedtest.video.ts.stall");
			int videoTsStallFeedback = input.getInt("com.tm.speedtest.video.ts.stall.feedback");

			try {
				// The helper is built from the same bundle before that bundle is cleared at the
				// end of this block.
				SummaryShareHelper shareHelper = new SummaryShareHelper(input);

				shareHelper.bindFacebook(findViewById(R.id.speedtest_summary_facebook), this);
				shareHelper.bindTwitter(findViewById(R.id.speedtest_summary_twitter));

				findViewById(R.id.evnedex_speedtest_social).setOnClickListener(new SocialClickListener(shareHelper));

				// Ping is shown as the raw number followed by this unit: a ping of 45 gives "45",
				// a space, then the unit string.
				String unit = " "
						+ getResources()
								.getString(R.string.evnedex_speedo_history_unit_ms);

				// Each rating combines the measured value with its feedback reference, and the bar
				// and the sentence both use that one rate.
				int rate = SpeedTestFormatter.getRating(dl, dlRate);
				((ImageView) findViewById(R.id.download_bar)).setImageDrawable(getResultDrawable(rate));
				((TextView) findViewById(R.id.download_value)).setText(SpeedTestFormatter.formatSpeed(this, dl));
				((TextView) findViewById(R.id.download_txt_1))
						.setText(String.format(
								getRateText(rate),
								getResources().getString(R.string.evnedex_speedo_feedback_download)));

				rate = SpeedTestFormatter.getRating(ul, ulRate);
				((ImageView) findViewById(R.id.upload_bar)).setImageDrawable(getResultDrawable(rate));
				((TextView) findViewById(R.id.upload_value)).setText(SpeedTestFormatter.formatSpeed(this, ul));
				((TextView) findViewById(R.id.upload_txt_1))
						.setText(String.format(
								getRateText(rate),
								getResources().getString(R.string.evnedex_speedo_feedback_upload)));

				rate = SpeedTestFormatter.getPingRating(ping, pingRate);
				((ImageView) findViewById(R.id.ping_bar)).setImageDrawable(getResultDrawable(rate));
				((TextView) findViewById(R.id.ping_value)).setText(ping + unit);
				((TextView) findViewById(R.id.ping_txt_1)).setText(String.format(
						getRateText(rate),
						getResources().getString(R.string.evnedex_speedo_feedback_ping)));

				// The video graph is shown only for a positive load time with a non-negative load
				// reference; otherwise it is hidden.
				if ((videoTsLoad > 0) && (videoTsLoadFeedback >= 0)) {
					findViewById(R.id.videosummarygraph).setVisibility(View.VISIBLE);
					// Rate the load time against multiples of the reference value
					if (videoTsLoadFeedback <= 0) {
						// A load reference of 0 rates -1, which draws result_0 and uses the
						// fallback video_rate3 sentence.
						rate = -1;
					} else if (videoTsLoad <= videoTsLoadFeedback * 1.0) {
						// Each step allows 20% more than the reference. With a reference of 1000
						// ms, 1000 gives 4, 1100 gives 3, 1300 gives 2, 1500 gives 1 and 1700
						// gives 0.
						rate = 4;
					} else if (videoTsLoad <= videoTsLoadFeedback * 1.2) {
						rate = 3;
					} else if (videoTsLoad <= videoTsLoadFeedback * 1.4) {
						rate = 2;
					} else if (videoTsLoad <= videoTsLoadFeedback * 1.6) {
						rate = 1;
					} else {
						rate = 0;
					}
					((ImageView) findViewById(R.id.video_bar_loadtime))
							.setImageDrawable(getResultDrawable(rate));
					((TextView) findViewById(R.id.video_loadtime_value)).setText(String.format(Locale.US,
							String.valueOf((float) videoTsLoad / 1000.0), "##.##") + " s");
					((TextView) findViewById(R.id.video_txt_loadtime))
							.setText(String.format(String.format(getVideoRateText(rate),
									getResources().getString(R.string.evnedex_speedo_feedback_video_load_time))));
					// Rate the stall time against multiples of the reference value
					if (videoTsStall <= videoTsStallFeedback * 1.0) {
						// Stall time uses the same 20% steps but has no zero check: a reference of
						// 0 gives 4 only for a stall of 0, and 0 for any positive stall.
						rate = 4;
					} else if (videoTsStall <= videoTsStallFeedback * 1.2) {
						rate = 3;
					} else if (videoTsStall <= videoTsStallFeedback * 1.4) {
						rate = 2;
					} else if (videoTsStall <= videoTsStallFeedback * 1.6) {
						rate = 1;
					} else {
						rate = 0;
					}
					((ImageView) findViewById(R.id.video_bar_stalltime))
							.setImageDrawable(getResultDrawable(rate));
					((TextView) findViewById(R.id.video_stalltime_value)).setText(String.format(Locale.US,
							String.valueOf((float) videoTsStall / 1000.0), "##.##") + " s");
					((TextView) findViewById(R.id.video_txt_stalltime)).setText(String.format(String.format(
							getVideoRateText(rate),
							getResources().getString(R.string.evnedex_speedo_feedback_video_stall_time))));
				} else {
					findViewById(R.id.videosummarygraph).setVisibility(View.GONE);
				}

				// The bundle is cleared only after every view is filled, so an exception thrown
				// earlier in the block skips the clear.
				input.clear();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
