/*
 * Generated-style ButterKnife binder that fills the view fields of SetupWizardActivity from its
 * layout and wires the two navigation buttons. bind pairs each required lookup with a cast to the
 * field's type, and unbind clears the same ten fields.
 */
package com.tm.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.evnedex.widget.R;

public class SetupWizardActivity$$ViewBinder implements ViewBinder<SetupWizardActivity>
{

	@Override
	public void bind(Finder finder, final SetupWizardActivity target, Object source)
	{
		View view;
		// ButterKnife's findRequiredView fails with an error naming the quoted field when the id
		// is absent, so each of these views must exist in the layout.
		view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
		target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
		view = finder.findRequiredView(source, R.id.viewpager_indicator,
				"field 'mViewPagerIndicator'");
		target.mViewPagerIndicator = finder.castView(view, R.id.viewpager_indicator,
				"field 'mViewPagerIndicator'");
		view = finder.findRequiredView(source, R.id.btn_previous,
				"field 'mButtonPrevious' and method 'onButtonPrevious'");
		target.mButtonPrevious = finder.castView(view, R.id.btn_previous, "field 'mButtonPrevious'");
		// The click listener gets both this binder and the activity, and the description string
		// above names onButtonPrevious as the bound handler.
		view.setOnClickListener(new PreviousClickListener2(this, target));
		view = finder.findRequiredView(source, R.id.btn_next,
				"field 'mButtonNext' and method 'onButtonNext'");
		target.mButtonNext = finder.castView(view, R.id.btn_next, "field 'mButtonNext'");
		// Same wiring as the previous button, with the description string naming onButtonNext.
		view.setOnClickListener(new NextClickListener2(this, target));
		view = finder.findRequiredView(source, R.id.toolbarOverlay, "field 'mToolbarOverlay'");
		target.mToolbarOverlay = finder.castView(view, R.id.toolbarOverlay, "field 'mToolbarOverlay'");
		view = finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'");
		target.mAppBarLayout = finder.castView(view, R.id.appbar, "field 'mAppBarLayout'");
		view = finder.findRequiredView(source, R.id.tv_toolbar_number, "field 'mTvNumber'");
		target.mTvNumber = finder.castView(view, R.id.tv_toolbar_number, "field 'mTvNumber'");
		view = finder.findRequiredView(source, R.id.tv_toolbaroverlay_number,
				"field 'mTvOverlayNumber'");
		target.mTvOverlayNumber = finder.castView(view, R.id.tv_toolbaroverlay_number,
				"field 'mTvOverlayNumber'");
		view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvTitle'");
		target.mTvTitle = finder.castView(view, R.id.tv_toolbar_title, "field 'mTvTitle'");
		view = finder.findRequiredView(source, R.id.tv_toolbaroverlay_title,
				"field 'mTvOverlayTitle'");
		target.mTvOverlayTitle = finder.castView(view, R.id.tv_toolbaroverlay_title,
				"field 'mTvOverlayTitle'");
	}

	@Override
	public void unbind(SetupWizardActivity target)
	{
		// Nulling the fields drops the view references, while the click listeners set in bind
		// remain on the views.
		target.mPager = null;
		target.mViewPagerIndicator = null;
		target.mButtonPrevious = null;
		target.mButtonNext = null;
		target.mToolbarOverlay = null;
		target.mAppBarLayout = null;
		target.mTvNumber = null;
		target.mTvOverlayNumber = null;
		target.mTvTitle = null;
		target.mTvOverlayTitle = null;
	}
}
