/*
 * An overlay panel for a single video test result. It shows a network type icon, a network name, a
 * timestamp, and three feedback rows for experience, load time and throughput, each with text and
 * an icon. init, called from AnimatedOverlayView's constructor, inflates the layout into this view
 * and binds the child fields with ButterKnife. The setters then write straight into those
 * children, and showing and hiding come from the parent.
 */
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

public class VideoTestMapsInfoView extends AnimatedOverlayView {

	@BindView(R.id.ncv_network_type)
	NetworkCircleView mNetworkType;
	@BindView(R.id.network)
	TextView mNetwork;
	@BindView(R.id.timestamp)
	TextView mTimestamp;
	@BindView(R.id.experience)
	FeedbackIconView experience;
	@BindView(R.id.load_time)
	FeedbackIconView loadTime;
	@BindView(R.id.throughput)
	FeedbackIconView throughput;

	public VideoTestMapsInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	void init(Context context, AttributeSet attrs) {
		// Passing attachToRoot as true adds the layout's children directly to this view. bind must
		// come after inflation because it looks those children up.
		LayoutInflater.from(context).inflate(R.layout.custom_map_video_test, this, true);
		ButterKnife.bind(this, this);
	}

	public void setExperience(CharSequence text) {
		// The text is converted to a String, so any styling spans are dropped, and a null argument
		// throws.
		experience.setText(text.toString());
	}

	public void setExperienceDrawable(Drawable drawable) {
		experience.updateIcon(drawable);
	}

	public void setLoadTime(CharSequence text) {
		loadTime.setText(text.toString());
	}

	public void setLoadTimeDrawable(Drawable drawable) {
		loadTime.updateIcon(drawable);
	}

	public void setNetwork(CharSequence text) {
		mNetwork.setText(text);
	}

	public void setNetworkBackgroundDrawable(Drawable drawable) {
		mNetworkType.setBackground(drawable);
	}

	/**
	 * The icon is picked from the record by SpeedFeedback rather than passed in directly.
	 */
	public void setNetworkType(NetworkRecord record) {
		SpeedFeedback.setNetworkIcon(mNetworkType, record);
	}

	public void setThroughput(CharSequence text) {
		throughput.setText(text.toString());
	}

	public void setThroughputDrawable(Drawable drawable) {
		throughput.updateIcon(drawable);
	}

	public void setTimestamp(CharSequence text) {
		mTimestamp.setText(text);
	}
}
