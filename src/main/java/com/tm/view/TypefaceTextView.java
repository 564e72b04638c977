/*
 * A text view that, after normal AppCompat construction, applies TypefaceHelper's font using the
 * same XML attributes; the two-argument constructor passes -1 as the default style.
 */
package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import typeface.TypefaceHelper;

public class TypefaceTextView extends AppCompatTextView
{
	public TypefaceTextView(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, -1);
	}

	public TypefaceTextView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		TypefaceHelper.apply(this, context, attrs);
	}

}
