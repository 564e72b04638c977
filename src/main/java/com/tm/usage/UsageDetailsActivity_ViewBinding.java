/*
 * Connects UsageDetailsActivity's five views to the layout and routes spinner selections to
 * selectPeriod. Each lookup throws if the view is missing or of another type. unbind clears the
 * fields, removes the spinner listener and may run only once per binding.
 */
package com.tm.usage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.Unbinder;

import com.evnedex.widget.R;
import com.tm.view.LabelTextView;
import com.tm.view.MaterialProgressBar;
import com.tm.view.PeriodSelectorView;
import com.tm.view.charts.UsageBarChart;

import butterknife.internal.Utils;

public final class UsageDetailsActivity_ViewBinding implements Unbinder
{
    private UsageDetailsActivity target;

    private View spinnerView;

    public UsageDetailsActivity_ViewBinding(UsageDetailsActivity target, View source)
    {
        this.target = target;
        // Looked up once and cast separately, so the same view serves both the field and the
        // listener.
        View view = Utils.findRequiredView(source, R.id.spinner_usage_details_type, "field 'subscriptionSpinner' and method 'selectPeriod'");
        target.subscriptionSpinner = Utils.castView(view, R.id.spinner_usage_details_type, "field 'subscriptionSpinner'", Spinner.class);
        // Kept so unbind can remove the listener after the target's spinner field has been
        // cleared.
        spinnerView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id)
            {
                // Only the position is passed on; the row id is ignored.
                target.selectPeriod(position);
            }

            // Clearing the selection sends nothing to the activity.
            @Override
            public void onNothingSelected(AdapterView adapterView)
            {
            }
        });

        target.periodSelector = Utils.findRequiredViewAsType(source, R.id.period_selector_usage, "field 'periodSelector'", PeriodSelectorView.class);
        target.usageBarChart = Utils.findRequiredViewAsType(source, R.id.usage_chart_details, "field 'usageBarChart'", UsageBarChart.class);
        target.totalUsage = Utils.findRequiredViewAsType(source, R.id.ltv_total_usage, "field 'totalUsage'", LabelTextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", MaterialProgressBar.class);
    }

    @Override
    public void unbind()
    {
        UsageDetailsActivity target = this.target;

        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Set to null first, so a second unbind throws.
        this.target = null;

        target.subscriptionSpinner = null;
        target.periodSelector = null;
        target.usageBarChart = null;
        target.totalUsage = null;
        target.progressBar = null;

        ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
        spinnerView = null;
    }
}
