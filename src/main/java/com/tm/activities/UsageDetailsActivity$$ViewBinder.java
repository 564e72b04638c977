/*
 * Wires the usage-details screen's views into the activity's fields and hooks its two arrow images
 * to paging methods. bind looks up each required view by id in source and casts it to the field's
 * widget type. The quoted description names the field and method in the error ButterKnife raises
 * when a view is missing or has the wrong type. unbind clears the same four fields so the activity
 * stops referring to the views.
 */
package com.tm.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.evnedex.widget.R;

public class UsageDetailsActivity$$ViewBinder implements ViewBinder<UsageDetailsActivity> {
    public void bind(final Finder finder, final UsageDetailsActivity target, Object source) {
        target.mViewPager = finder.<ViewPager>castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
        // The one lookup serves both the field and its click listener, so the stored view is the
        // one made clickable.
        View view = finder.findRequiredView(source, R.id.iv_previous, "field 'mIvPrevious' and method 'showPrevious'");
        target.mIvPrevious = finder.<ImageView>castView(view, R.id.iv_previous, "field 'mIvPrevious'");
        view.setOnClickListener(new OnClickListener(){
            public void onClick(View view) {
                target.showPrevious();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_next, "field 'mIvNext' and method 'showNext'");
        target.mIvNext = finder.<ImageView>castView(view, R.id.iv_next, "field 'mIvNext'");
        view.setOnClickListener(new OnClickListener(){
            public void onClick(View view) {
                target.showNext();
            }
        });
        target.mTvTitle = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.tv_billing_cycle, "field 'mTvTitle'"), R.id.tv_billing_cycle, "field 'mTvTitle'");
    }

    public void unbind(UsageDetailsActivity target) {
        target.mViewPager = null;
        target.mIvPrevious = null;
        target.mIvNext = null;
        target.mTvTitle = null;
    }
}
