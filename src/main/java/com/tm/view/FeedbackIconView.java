/*
 * Shows a text label with an icon, both taken from the ICON_VIEW styled attributes. init reads and
 * recycles the attributes, then inflates the layout and finds the text and icon children before
 * applying the values, so the setters work only after init has run.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnedex.widget.R;

import app.device.ResourceIds;

public class FeedbackIconView extends FrameLayout {

	private TextView textView;
	private ImageView iconView;

	public FeedbackIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		final String text;
		final Drawable icon;
		final int textColor;

		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.ICON_VIEW, 0, 0);
		try {
			text = array.getString(1);
			icon = array.getDrawable(0);
			// Index 1 is the text, 0 the icon and 2 the text colour, which falls back to
			// tertiary_text_light when unset.
			textColor = array.getColor(2, getResources().getColor(R.color.tertiary_text_light));
		} finally {
			array.recycle();
		}

		final View view = LayoutInflater.from(context).inflate(R.layout.custom_feedback_view, this, true);
		textView = view.findViewById(R.id.text);
		textView.setTextColor(textColor);
		iconView = view.findViewById(R.id.icon);

		setText(text);
		setIcon(icon);
	}

	/**
	 * A null drawable hides the icon instead of leaving empty space; the icon view is returned so
	 * callers can adjust it further.
	 */
	public ImageView updateIcon(Drawable icon) {
		iconView.setVisibility(icon == null ? GONE : VISIBLE);
		setIcon(icon);
		return iconView;
	}

	public String getText() {
		return textView.getText().toString();
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}

	public void setText(String text) {
		textView.setText(text);
	}

}
