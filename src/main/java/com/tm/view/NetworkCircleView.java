/*
 * Shows either an icon or a short text inside a circle whose background is drawn by the inner icon
 * view. The constructor inflates the layout into this frame and moves any background set on the
 * frame onto the icon view. setBackground keeps sending later backgrounds there, and setIcon and
 * setText switch between the two kinds of content.
 */
package com.tm.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnedex.widget.R;

public class NetworkCircleView extends FrameLayout {

	private ImageView iconView;
	private TextView textView;

	public NetworkCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.custom_network_circle, this, true);

		iconView = (ImageView) findViewById(R.id.icon);
		textView = (TextView) findViewById(R.id.text);

		Drawable background = getBackground();
		if (background != null) {
			super.setBackground(null);
			iconView.setBackground(background);
		}
	}

	@Override
	public void setBackground(final Drawable background) {
		// Calls made before initViews has found the icon view set the frame's own background;
		// initViews then moves it onto the icon.
		if (iconView == null) {
			super.setBackground(background);
			return;
		}
		iconView.setBackground(background);
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		// The icon and the text never show together: an icon hides the text, and setText clears
		// the icon image but keeps its background.
		textView.setVisibility(GONE);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
		textView.setVisibility(VISIBLE);
		iconView.setImageDrawable(null);
	}
}
