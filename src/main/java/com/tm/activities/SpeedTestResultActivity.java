/*
 * Shows a single speed test result, found by the timestamp carried in its starting intent, and
 * lets the user share it as text. createIntent and getTimestampExtra use the same extra key.
 * onCreate looks the record up through CacheCleaner.getByTimestamp, and onResume renders it
 * whenever a record was found. Download, upload and ping each get a formatted value plus an icon
 * and feedback text, and the icon and text are hidden when no icon is available. The two buttons
 * end the screen, one of them after opening the history list.
 */
package com.tm.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.DateFormatUtils;
import com.lanberio.util.SpeedFeedback;
import com.tm.view.NetworkCircleView;

import records.CacheCleaner;
import records.NetworkRecord;

public class SpeedTestResultActivity extends BaseActivity {

    @BindView(R.id.iv_fb_download)
    ImageView mIvFbDownload;
    @BindView(R.id.iv_fb_upload)
    ImageView mIvFbUpload;
    @BindView(R.id.iv_fb_ping)
    ImageView mIvFbPing;

    @BindView(R.id.ncv_network)
    NetworkCircleView mNcvNetwork;

    @BindView(R.id.network_name)
    TextView mTvNetworkName;
    @BindView(R.id.timestamp)
    TextView mTvTimestamp;
    @BindView(R.id.tv_download_speed)
    TextView mTvDownloadSpeed;
    @BindView(R.id.tv_feedback_dl)
    TextView mTvFeedbackDl;
    @BindView(R.id.tv_upload_speed)
    TextView mTvUploadSpeed;
    @BindView(R.id.tv_feedback_ul)
    TextView mTvFeedbackUl;
    @BindView(R.id.tv_ping_speed)
    TextView mTvPingSpeed;
    @BindView(R.id.tv_feedback_ping)
    TextView mTvFeedbackPing;

    /**
     * Set once in onCreate; null when no record matched the timestamp, in which case nothing is
     * rendered and sharing uses "n/a".
     */
    private NetworkRecord currentResult;

    /**
     * Callers should build the intent here so the extra key matches the one read by
     * getTimestampExtra.
     */
    public static Intent createIntent(Context context, long timestamp){
        Intent i = new Intent(context, SpeedTestResultActivity.class);
        i.putExtra("EXTRA_ST_TIMESTAMP", timestamp);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speed_test_result);
        ButterKnife.bind(this);
        // A missing extra yields -1, which is passed to the lookup unchanged.
        currentResult = CacheCleaner.getByTimestamp(getTimestampExtra(getIntent()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableHomeUp();
        // Rendering here rather than in onCreate repeats it each time the screen returns to the
        // foreground.
        if (currentResult != null) {
            showResult(currentResult);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_speed_test_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_result_share){
            shareResult();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public SectionHost.Section currentSection() {
        return SectionHost.Section.SPEED;
    }

    private String buildShareText() {
        // The format string is filled with network name, download speed and upload speed in that
        // order; with no record all three become "n/a".
        String mFormattedShare = getString(R.string.st_feedback_share_general);
        String downloadSpeed, uploadSpeed;
        if (currentResult != null) {
            downloadSpeed = DataFormatter.formatSpeedKbps(this, currentResult.getDownloadSpeed(), 2);
            uploadSpeed = DataFormatter.formatSpeedKbps(this, currentResult.getUploadSpeed(), 2);
            return String.format(mFormattedShare, currentResult.getNetworkName(), downloadSpeed, uploadSpeed);
        } else {
            downloadSpeed = "n/a";
            uploadSpeed = "n/a";
            return String.format(mFormattedShare, "n/a", downloadSpeed, uploadSpeed);
        }
    }

    private static long getTimestampExtra(Intent i) {
        // -1 is returned when the intent carries no timestamp.
        return i.getLongExtra("EXTRA_ST_TIMESTAMP", -1);
    }

    @OnClick(R.id.btn_restart_test)
    public void restartTest() {
        // Restarting only closes this screen, returning to the one beneath it.
        finish();
    }

    @OnClick(R.id.btn_show_history)
    public void showHistory() {
        // The history screen is started before this one finishes, so pressing back from history
        // does not return here.
        startActivity(new Intent(this, SpeedTestHistoryActivity.class));
        finish();
    }

    private void showResult(NetworkRecord mRecord) {
        SpeedFeedback.setNetworkIcon(mNcvNetwork, mRecord);
        mTvNetworkName.setText(SpeedFeedback.getNetworkLabel(mRecord));
        mTvTimestamp.setText(DateFormatUtils.formatDateAndTime(mRecord.getTimestamp()));
        mTvDownloadSpeed.setText(DataFormatter.formatSpeedKbps(this, mRecord.getDownloadSpeed(), 2));
        // When no icon is available for a metric, its icon and feedback text are both hidden
        // rather than left empty; the value text is still set.
        Drawable dlIcon = SpeedFeedback.getDownloadIcon(this, mRecord.getDownloadSpeed(), mRecord.getDownloadRating());
        if (dlIcon != null) {
            mIvFbDownload.setImageDrawable(dlIcon);
            mTvFeedbackDl.setText(SpeedFeedback.getDownloadSpeedText(this, mRecord.getDownloadSpeed(), mRecord.getDownloadRating()));
        } else {
            mIvFbDownload.setVisibility(View.GONE);
            mTvFeedbackDl.setVisibility(View.GONE);
        }
        mTvUploadSpeed.setText(DataFormatter.formatSpeedKbps(this, mRecord.getUploadSpeed(), 2));
        Drawable ulIcon = SpeedFeedback.getDownloadIcon(this, mRecord.getUploadSpeed(), mRecord.getUploadRating());
        if (ulIcon != null) {
            mIvFbUpload.setImageDrawable(ulIcon);
            mTvFeedbackUl.setText(SpeedFeedback.getUploadText(this, mRecord.getUploadSpeed(), mRecord.getUploadRating()));
        } else {
            mIvFbUpload.setVisibility(View.GONE);
            mTvFeedbackUl.setVisibility(View.GONE);
        }
        mTvPingSpeed.setText(DataFormatter.formatMs(this, mRecord.getPing()));
        // Ping is narrowed to int for both the icon and the feedback text, while the value text
        // uses the unnarrowed ping.
        Drawable pingIcon = SpeedFeedback.getPingIcon(this, (int) mRecord.getPing(), mRecord.getPingRating());
        if (pingIcon != null) {
            mIvFbPing.setImageDrawable(pingIcon);
            mTvFeedbackPing.setText(SpeedFeedback.getPingText(this, (int) mRecord.getPing(), mRecord.getPingRating()));
        } else {
            mIvFbPing.setVisibility(View.GONE);
            mTvFeedbackPing.setVisibility(View.GONE);
        }
    }

    private void shareResult() {
        // Builds a plain-text ACTION_SEND intent with the feedback title as subject and shows it
        // through a chooser, so the user picks the receiving app.
        Intent mShareIntent = new Intent(android.content.Intent.ACTION_SEND);
        mShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.st_feedback_title));
        mShareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());
        mShareIntent.setType("text/plain");
        startActivity(Intent.createChooser(mShareIntent, getString(R.string.menu_st_share)));
    }
}
