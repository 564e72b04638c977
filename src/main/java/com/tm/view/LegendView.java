/*
 * Shows one chart legend entry made of a colour swatch, a name and a value. The layout is inflated
 * and bound first, then the LEGEND_VIEW styled attributes fill the three views; the setters
 * replace any of them later.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnedex.widget.R;

import java.util.Locale;

import app.device.ResourceIds;

public class LegendView extends FrameLayout {
	private final static String TAG = "LegendView";

	@BindView(R.id.legend_color)
	View color;
	@BindView(R.id.legend_name)
	TextView name;
	@BindView(R.id.legend_value)
	TextView value;

	public LegendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Attached to this, so the returned view is this view, which then serves as the binding
		// source.
		View layout = LayoutInflater.from(context).inflate(R.layout.custom_legend_view, this, true);

		ButterKnife.bind(this, layout);

		loadAttributes(context, attrs);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.LEGEND_VIEW, 0, 0);
		try {
			// Index 0 is the swatch colour, white when unset; index 1 is the name and index 2 the
			// value.
			final int colorValue = array.getColor(0, ContextCompat.getColor(context, R.color.white));
			final String nameText = array.getString(1);
			final String valueText = array.getString(2);

			color.setBackgroundColor(colorValue);
			name.setText(nameText);
			value.setText(valueText);
		} catch (Exception e) {
			Log.e(TAG, "getAttributes: ", e);
		} finally {
			array.recycle();
		}
	}

	public void setColor(int color) {
		this.color.setBackgroundColor(color);
	}

	public void setName(CharSequence name) {
		this.name.setText(name);
	}

	public void setNumericValue(double value) {
		// Printed unscaled with no decimals plus a percent sign, rounding half up: 42.5 shows
		// "43%", 0.42 shows "0%" and NaN shows "-".
		CharSequence text = !Double.isNaN(value) ? String.format(Locale.ROOT, "%.0f%%", value) : "-";
		this.value.setText(text);
	}

	public void setValue(CharSequence value) {
		this.value.setText(value);
	}
}
