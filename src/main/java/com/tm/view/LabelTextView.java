/*
 * Reads its label and text from the LABEL_TEXT_VIEW styled attributes, inflates the two TextViews
 * and applies both values through the public setters.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnedex.widget.R;

import app.device.ResourceIds;

/**
 * A vertical layout showing a label above a text value; hidden while the text is empty.
 */
public class LabelTextView extends LinearLayout {

	private TextView labelView;
	private TextView textView;

	public LabelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.LABEL_TEXT_VIEW, 0, 0);
		final String label, text;

		try {
			// Index 1 holds the label and index 0 the text.
			label = array.getString(1);
			text = array.getString(0);
		} finally {
			array.recycle();
		}

		LayoutInflater.from(context).inflate(R.layout.custom_label_textview, this);

		setOrientation(VERTICAL);

		this.labelView = findViewById(R.id.label);
		this.textView = findViewById(R.id.text);

		setLabel(label);
		// Runs last because setText can hide the whole view when the attribute is empty.
		setText(text);
	}

	public CharSequence getLabel() {
		return labelView.getText();
	}

	public CharSequence getText() {
		return textView.getText();
	}

	public void setLabel(CharSequence label) {
		labelView.setText(label);
	}

	public void setText(CharSequence text) {
		// An empty or null value only hides the view; the previous text stays in textView, so
		// getText still returns it.
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}
}
