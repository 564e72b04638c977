/*
 * Inflates a header layout holding a title text and an icon, then reads styled attributes: index 2
 * is the title, 0 the icon resource, 3 the text colour and 1 the icon tint. The colours are
 * applied only when present. Any exception while reading is logged, and the array is recycled in
 * every case.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evnedex.widget.R;

import app.device.ResourceIds;

public class UsageCardHeader extends FrameLayout
{
	private TextView titleView;
	private ImageView iconView;

	public UsageCardHeader(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public UsageCardHeader(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	private void loadAttributes(Context context, AttributeSet attrs)
	{
		LayoutInflater.from(context).inflate(R.layout.custom_usage_card_header, this);

		titleView = findViewById(R.id.text);
		iconView = findViewById(R.id.icon);

		TypedArray a = context.getTheme()
				.obtainStyledAttributes(attrs, ResourceIds.usageCardHeader, 0, 0);

		String title = "";
		// -1 marks "no icon"; the icon is set only when the resource id is zero or more.
		int drawable = -1;

		try
		{
			title = a.getString(2);

			drawable = a.getResourceId(0, -1);

			if (a.hasValue(3))
			{
				int textColor = a.getColor(3, -1);
				titleView.setTextColor(textColor);
			}

			if (a.hasValue(1))
			{
				int iconColor = a.getColor(1, ContextCompat.getColor(context, R.color.white));
				iconView.setColorFilter(iconColor);
			}

		}
		catch (Exception e)
		{
			// Construction goes on with whatever values were read before the failure.
			Log.e("UsageCardHeader", e.getMessage());
		}
		finally
		{
			a.recycle();
		}

		setTitle(title);

		if (drawable >= 0)
		{
			setDrawable(drawable);
		}
	}

	public void setDrawable(int resId) {
		iconView.setImageResource(resId);
	}

	public void setTitle(String text)
	{
		titleView.setText(text);
	}

}
