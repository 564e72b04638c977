package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import typeface.TypefaceHelper;

public class TypefaceRadioButton extends AppCompatRadioButton
{
	public TypefaceRadioButton(final Context context, final AttributeSet attrs)
	{
		// Delegates with the radio button style, as AppCompatRadioButton does, so XML-inflated
		// buttons keep their check mark and also get TypefaceHelper's font.
		this(context, attrs, androidx.appcompat.R.attr.radioButtonStyle);
	}

	public TypefaceRadioButton(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		TypefaceHelper.apply(this, context, attrs);
	}
}
