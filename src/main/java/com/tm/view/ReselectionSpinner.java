package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that also reports choosing the item that is already selected, so picking the current
 * period again reaches the listener.
 */
public class ReselectionSpinner extends AppCompatSpinner {

	public ReselectionSpinner(Context context) {
		super(context);
	}

	public ReselectionSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReselectionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setSelection(int position) {
		boolean sameSelected = position == getSelectedItemPosition();
		super.setSelection(position);
		if (sameSelected) {
			notifyReselected(position);
		}
	}

	@Override
	public void setSelection(int position, boolean animate) {
		boolean sameSelected = position == getSelectedItemPosition();
		super.setSelection(position, animate);
		if (sameSelected) {
			notifyReselected(position);
		}
	}

	private void notifyReselected(int position) {
		OnItemSelectedListener listener = getOnItemSelectedListener();
		if (listener != null) {
			listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
}
