/*
 * A speedometer widget that inflates its layout, binds the value, unit and state texts, the
 * drawing canvas and the scale image, and maps kbps speeds onto gauge angles with a piecewise
 * scale of six 45° segments. updateSpeed sends each speed to SpeedoCanvas as the needle angle and
 * sends the running average of the collected samples as the accent angle. setFastConnection swaps
 * the scale thresholds, the number format and the label image together. While a test runs, samples
 * are collected and the text shows the speed, and the scale labels can't be clicked.
 */
package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnedex.widget.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Custom speedometer view.
 */
public class SpeedometerView extends RelativeLayout
{
	@BindView(R.id.tv_speedo_value) TextView mValue;
	@BindView(R.id.tv_speedo_unit) TextView mUnit;
	@BindView(R.id.tv_speedo_state) TextView mState;
	@BindView(R.id.speedocanvas) SpeedoCanvas mSpeedoCanvas;
	@BindView(R.id.iv_speedo_scale) ImageView mSpeedoScaleLabels;

	private SpeedoClickListener clickListener;
	private boolean speedTestRunning = false;
	private boolean fastConnection = false;
	private DecimalFormat decimalFormat;
	/**
	 * Raw list of boxed Double kbps values; only updateSpeed adds to it, and only while a test
	 * runs.
	 */
	private List speedSamples;
	/**
	 * Six 45° segments give 270°, the span of the canvas's arc.
	 */
	float[] segmentStartAngles = { 0, 45, 90, 135, 180, 225, 250 };
	float segmentSweep = 45f;
	float[] segmentThresholds;
	float[] segmentSizes;

	public interface SpeedoClickListener
	{
		void onSpeedoClick();
	}

	/**
	 * Constructor.
	 *
	 * @param context - Context.
	 * @param attributes - Attributes.
	 */
    public SpeedometerView(Context context, AttributeSet attributes)
    {
        super(context, attributes);
		init(context);
    }

	/**
	 * Initiates the view.
	 *
	 * @param context - Context.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_speedometer, this, true);
		ButterKnife.bind(this);

		configureScale();
		updateClickable();

		speedSamples = new ArrayList(128);
		mSpeedoScaleLabels.setOnClickListener(v -> notifyClick());
	}

	private void notifyClick()
	{
		if(clickListener != null)
		{
			clickListener.onSpeedoClick();
		}
	}

	/**
	 * Adds a speed sample.
	 *
	 * @param sample - Speed in kbps.
	 */
	private synchronized void addSample(double sample)
	{
		speedSamples.add(sample);
	}

	/**
	 * Gets the average of all added samples.
	 *
	 * @return Average speed in kbps.
	 */
	private double getAverage()
	{
		double sum = 0;

		for (Object o : speedSamples)
		{
			// The cast unboxes the Double stored by addSample.
			sum += (double)o;
		}

		// On an empty list this is 0/0, giving NaN, which the int cast in updateSpeed turns into
		// 0, so the accent goes to 0°.
		return sum / speedSamples.size();
	}

	private void updateScaleImage() {
		if(fastConnection) {
			mSpeedoScaleLabels.setImageResource(R.drawable.speedo_scale_fast);
		} else {
			mSpeedoScaleLabels.setImageResource(R.drawable.speedo_scale_slow);
		}
	}

	private void updateClickable()
	{
		mSpeedoScaleLabels.setClickable(!speedTestRunning);
	}

	private void  configureScale()
	{
			if(fastConnection) {
				// Each size equals its threshold minus the previous one, so every segment fills
				// exactly 45°.
				segmentThresholds = new float[]{ 5000f, 10000f, 50000f, 100000f, 500000f, 1000000f };
				segmentSizes = 		new float[]{ 5000f, 5000f,	40000f, 50000f,	 400000f, 500000f };
				// "#000.0" shows 5.3 as "005.3", while "#00.00" below shows it as "05.30".
				decimalFormat = new DecimalFormat("#000.0");
			} else {
				segmentThresholds = new float[]{ 1000f, 2000f,  5000f,	10000f,  20000f,  50000f  };
				segmentSizes = 		new float[]{ 1000f, 1000f,	3000f,	5000f,	 10000f,  30000f  };
				decimalFormat = new DecimalFormat("#00.00");
			}
	}

	private float angleForSpeed(int speed)
	{
		float result = 0;

		// Slow scale example: 1500 kbps falls in the second branch, giving 45 + (1501 − 1000) ×
		// 45/1000 ≈ 67.5°.
		if((float)speed <= segmentThresholds[0])
			result = segmentStartAngles[0] + ((float)speed * (segmentSweep/segmentSizes[0]));
		else if((float)speed > segmentThresholds[0] && (float)speed <= segmentThresholds[1])
			result = segmentStartAngles[1] + (((float)speed+1 - segmentThresholds[0]) * (segmentSweep/segmentSizes[1]));
		else if((float)speed > segmentThresholds[1] && (float)speed <= segmentThresholds[2])
			result = segmentStartAngles[2] + (((float)speed+1 - segmentThresholds[1]) * (segmentSweep/segmentSizes[2]));
		else if((float)speed > segmentThresholds[2] && (float)speed <= segmentThresholds[3])
			result = segmentStartAngles[3] + (((float)speed+1 - segmentThresholds[2]) * (segmentSweep/segmentSizes[3]));
		else if((float)speed > segmentThresholds[3] && (float)speed <= segmentThresholds[4])
			result = segmentStartAngles[4] + (((float)speed+1 - segmentThresholds[3]) * (segmentSweep/segmentSizes[4]));
		else if((float)speed > segmentThresholds[4] && (float)speed <= segmentThresholds[5])
			result = segmentStartAngles[5] + (((float)speed+1 - segmentThresholds[4]) * (segmentSweep/segmentSizes[5]));

		return result;
	}

	/**
	 * Resets all samples and the view.
	 */
    public void clearSamples() {
    	// Samples are cleared last, so a 0 sample added by updateSpeed while a test runs doesn't
    	// survive.
    	updateSpeed(0);
		mSpeedoCanvas.reset();
		speedSamples.clear();
	}

	/**
	 * Resets the view and samples.
	 */
	public void reset()
    {
		Log.d("Speedometer", "Speedometer reset..");
    	clearSamples();
		setStateText(getResources().getString(R.string.st_ready));
		mUnit.setText(getContext().getString(R.string.speed_mbps));
		// Shows "00.00" on the slow scale or "000.0" on the fast scale.
		mValue.setText(decimalFormat.format(0));
    }

    public void showLatency(double latency) {
		mUnit.setText(getContext().getString(R.string.unit_ms));
		// Latency reuses the speed field with the current scale's number format.
		mValue.setText(decimalFormat.format(latency));
	}

	/**
	 * Sets new status text.
	 *
	 * @param string - The new status.
	 */
    public void setStateText(CharSequence text) {
		mState.setText(text);
	}

	/**
	 * Update the speed and increment the circle fill.
	 *
	 * The speed is in kbps. The main display changes
	 * between kbps and mbps depending on the speed.
	 *
	 * @param speedKbps - Speed in kbps.
	 */
	public void updateSpeed(double speedKbps) {
    	// Outside a test, the text stays as it is, but the needle and accent still move.
    	if(speedTestRunning) {
			addSample(speedKbps);

			if (speedKbps < 1000) {
				mUnit.setText(getContext().getString(R.string.speed_kbps));
				mValue.setText(decimalFormat.format(speedKbps));
			} else {
				mUnit.setText(getContext().getString(R.string.speed_mbps));
				// For example 2500 kbps shows as "02.50" with the Mbps unit on the slow scale.
				mValue.setText(decimalFormat.format(speedKbps / 1000));
			}
		}

		mSpeedoCanvas.setSpeed(angleForSpeed((int)speedKbps));

		// The average covers every sample since the last clearSamples, so it changes more slowly
		// than the needle.
		mSpeedoCanvas.updateAccent(angleForSpeed((int)getAverage()));
	}

	/**
	 * Sets connection to 'fast' mode.
	 *
	 * @param fast - true if the connection is fast, false otherwise.
	 */
	public void setFastConnection(boolean fast)
	{
		fastConnection = fast;
		// Samples already collected are kept; only later angles use the new scale.
		configureScale();
		updateScaleImage();
	}

	public void setSpeedTestRunning(boolean running)
	{
		speedTestRunning = running;
		// The scale labels accept clicks only while no test is running.
		updateClickable();
	}

	public void setSpeedoClickListener(SpeedoClickListener l)
	{
		clickListener = l;
	}
}
