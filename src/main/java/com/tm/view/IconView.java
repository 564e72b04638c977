/*
 * Shows a text label with an icon read from the ICON_VIEW styled attributes. init reads and
 * recycles the attributes before inflating custom_icon_view, then finds the text and icon children
 * and applies the values; the setters work only after that.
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

public class IconView extends FrameLayout {

	private TextView textView;
	private ImageView iconView;

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		final String text;
		final Drawable icon;
		final int textColor;

		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.ICON_VIEW, 0, 0);
		try {
			// Index 1 is the text, 0 the icon and 2 the text colour, which defaults to
			// tertiary_text_light.
			text = array.getString(1);
			icon = array.getDrawable(0);
			textColor = array.getColor(2, getResources().getColor(R.color.tertiary_text_light));
		} finally {
			array.recycle();
		}

		final View view = LayoutInflater.from(context).inflate(R.layout.custom_icon_view, this, true);
		textView = view.findViewById(R.id.text);
		textView.setTextColor(textColor);
		iconView = view.findViewById(R.id.icon);

		setText(text);
		setIcon(icon);
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
