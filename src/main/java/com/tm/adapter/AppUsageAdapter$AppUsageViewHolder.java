/*
 * Row holder for the per-app usage list: it binds its four widgets when constructed and fills them
 * from one AppTraffic in bind. It keeps the owning adapter to read its context, its connection
 * type and its percentage calculation. As a result, the usage text and the progress bar both
 * follow the adapter's connection type.
 */
package com.tm.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.traffic.AppTraffic;
import com.tm.util.ByteFormatter;

public class AppUsageAdapter$AppUsageViewHolder
  extends RecyclerView.ViewHolder
{

    public final void bind(AppTraffic app)
    {
        appName.setText(app.getName());
        // The raw name and an empty usage text are set first, replacing whatever the recycled row
        // showed before.
        appUsage.setText("");
        progress.setProgress(adapter.getPercentage(app));
        // If the label lookup throws, the row falls back to the raw app name, so it still has a
        // name.
        try {
            appName.setText(app.getLabel());
        } catch (Exception e) {
            Log.e("RO.AppUsageAdapter", (new StringBuilder()).append("ApplicationInfo not found: ").append(e.getMessage()).toString());
            appName.setText(app.getName());
        }
        appUsage.setText(ByteFormatter.format(adapter.context, AppUsageAdapter.getUsageForType(app, adapter.connectionType), 2));
        Drawable icn;
        // A null icon and an exception both fall back to the generic ic_android drawable.
        try {
            icn = app.getIcon();
            if(icn != null)
            {
                icon.setImageDrawable(icn);
            }
            else
            {
                icon.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.ic_android));
            }
        } catch(Exception e) {
            Log.e("RO.AppUsageAdapter", (new StringBuilder()).append("Icon for App not found: ").append(e.getMessage()).toString());
            icon.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.ic_android));
        }
    }

    @Bind(R.id.app_name)
    TextView appName;
    @Bind(R.id.app_usage)
    TextView appUsage;
    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.progress)
    ProgressBar progress;

    public AppUsageAdapter$AppUsageViewHolder(AppUsageAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
    }

    final AppUsageAdapter adapter;
}
