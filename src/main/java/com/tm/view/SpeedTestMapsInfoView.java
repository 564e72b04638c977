package com.tm.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.lanberio.util.SpeedFeedback;

import records.NetworkRecord;

public class SpeedTestMapsInfoView extends AnimatedOverlayView {

    @BindView(R.id.speed_download)
    FeedbackIconView mSpeedDownload;

    @BindView(R.id.ping)
    FeedbackIconView mSpeedPing;

    @BindView(R.id.speed_upload)
    FeedbackIconView mSpeedUpload;

    @BindView(R.id.network)
    TextView mNetwork;

    @BindView(R.id.timestamp)
    TextView mTimestamp;

    @BindView(R.id.ncv_network_type)
    NetworkCircleView mNetworkType;

    public SpeedTestMapsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides the parent's setup hook. The binding must follow the inflate, since the views are
     * found by id among the inflated children.
     */
    @Override
    void init(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_map_speed_test, this, true);

        ButterKnife.bind(this, this);
    }

    public void setDownloadSpeed(CharSequence text) {
        // The text is passed on as a String, so it must not be null.
        mSpeedDownload.setText(text.toString());
    }

    public void setDownloadSpeedDrawable(Drawable download) {
        mSpeedDownload.updateIcon(download);
    }

    public void setNetwork(CharSequence network) {
        mNetwork.setText(network);
    }

    public void setNetworkBackgroundDrawable(Drawable background) {
        // NetworkCircleView puts this background behind its inner icon, not on the circle frame.
        mNetworkType.setBackground(background);
    }

    public void setNetworkType(NetworkRecord networkRecord) {
        // SpeedFeedback chooses the icon or text shown in the circle for this record.
        SpeedFeedback.setNetworkIcon(mNetworkType, networkRecord);
    }

    public void setPing(CharSequence ping) {
        mSpeedPing.setText(ping.toString());
    }

    public void setPingDrawable(Drawable ping) {
        mSpeedPing.updateIcon(ping);
    }

    public void setTimestamp(CharSequence timestamp) {
        mTimestamp.setText(timestamp);
    }

    public void setUploadSpeed(CharSequence text) {
        mSpeedUpload.setText(text.toString());
    }

    public void setUploadSpeedDrawable(Drawable upload) {
        mSpeedUpload.updateIcon(upload);
    }
}
