package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import typeface.TypefaceHelper;

public class TypefaceRadioButton extends AppCompatRadioButton
{
	public TypefaceRadioButton(final Context context, final AttributeSet attrs)
	{
		// Delegates with defStyle -1 so XML-inflated buttons also get TypefaceHelper's font.
		this(context, attrs, -1);
	}

	public TypefaceRadioButton(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		TypefaceHelper.apply(this, context, attrs);
	}
}
