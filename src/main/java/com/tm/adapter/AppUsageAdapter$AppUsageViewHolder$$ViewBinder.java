/*
 * Connects an app-usage row's name, usage text, icon and progress bar to the holder's fields. bind
 * finds each required view by id in source and casts it to the field's type, and ButterKnife
 * reports the quoted field name if a view is missing or has the wrong type. unbind sets all four
 * fields back to null.
 */
package com.tm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.evnedex.widget.R;

public class AppUsageAdapter$AppUsageViewHolder$$ViewBinder implements ViewBinder<AppUsageAdapter$AppUsageViewHolder> {
    public void bind(final Finder finder, final AppUsageAdapter$AppUsageViewHolder target, Object source) {
        target.appName = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.app_name, "field 'appName'"), R.id.app_name, "field 'appName'");
        target.appUsage = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.app_usage, "field 'appUsage'"), R.id.app_usage, "field 'appUsage'");
        target.icon = finder.<ImageView>castView((View) finder.findRequiredView(source, R.id.icon, "field 'icon'"), R.id.icon, "field 'icon'");
        target.progress = finder.<ProgressBar>castView((View) finder.findRequiredView(source, R.id.progress, "field 'progress'"), R.id.progress, "field 'progress'");
    }

    public void unbind(AppUsageAdapter$AppUsageViewHolder target) {
        target.appName = null;
        target.appUsage = null;
        target.icon = null;
        target.progress = null;
    }
}
