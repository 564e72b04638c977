/*
 * Lists app usage rows under an optional header and footer. Each row shows the app name, formatted
 * bytes, its share of the listed total as a progress bar, and its icon. Rows can be highlighted
 * one at a time. setItems recomputes the total used for the shares.
 */
package com.tm.usage.apps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;

import navigation.Navigation;

import java.util.List;

import ui.widget.HeaderFooterAdapter;

import app.usage3.AppUsageItem;

public class AppUsageListAdapter extends HeaderFooterAdapter {
    /**
     * Sum of bytes over the items from the last setItems; a double so the share division in bind
     * is done in floating point.
     */
    private double totalUsage = 0.0;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    AppUsageListAdapter(Context context, List items, Navigation.Destination listener) {
        super(context, items, listener);
    }

    @Override
    public void setItems(List items) {
        // Summed before the items are handed to the base class. For example, items of 300 and 700
        // bytes give 1000, so the first row's bar shows 30.
        long totalItemsUsage = 0L;
        for (AppUsageItem item : (List<AppUsageItem>) items) {
            totalItemsUsage += item.getTotalBytes();
        }
        super.setItems(items);
        totalUsage = totalItemsUsage;
        // Any previous highlight is dropped because positions refer to the new list.
        selectedPosition = -1;
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindAppViewHolder((AppUsageViewHolder) viewHolder, position);
    }

    protected void bindAppViewHolder(AppUsageViewHolder viewHolder, int position) {
        viewHolder.bind(context, (AppUsageItem) getItem(position), totalUsage);
        // The row position is wrapped in Navigation so a click reaches the listener with that
        // position.
        viewHolder.itemView.setOnClickListener(new Navigation(position, listener));
        viewHolder.itemView.setSelected(selectedPosition == position);
    }

    @Override
    public AppUsageViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.elem_app_usage_entry, parent, false);
        return new AppUsageViewHolder(v);
    }

    void selectItem(int position) {
        int previous = selectedPosition;
        // Redraws the old row to remove its highlight unless it is the same row; the new row is
        // always redrawn.
        if (previous != position) {
            refreshItem(previous);
        }
        selectedPosition = position;
        refreshItem(position);
    }

    public static class AppUsageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.app_name)
        TextView appName;
        @BindView(R.id.app_usage)
        TextView appUsage;
        @BindView(R.id.icon)
        ImageView iconView;
        @BindView(R.id.progress)
        ProgressBar progress;

        AppUsageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets the name, the formatted byte count, the share and the icon for one row.
         */
        public void bind(Context context, AppUsageItem data, double totalUsage) {
            appName.setText(data.getAppName());
            String usageStr = DataFormatter.formatBytesToString(context, data.getTotalBytes(), 1);
            appUsage.setText(usageStr);
            // Rounded percentage of the total, with 0 when the total is 0 so there is no division
            // by zero; 250 of 1000 bytes gives 25.
            int value = totalUsage > 0.0 ? (int) Math.round(data.getTotalBytes() * 100.0 / totalUsage) : 0;
            progress.setProgress(value);
            Drawable icon = data.getIcon();
            // Falls back to a generic icon when the item has none.
            if (icon != null) {
                iconView.setImageDrawable(icon);
            } else {
                iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_android));
            }
        }
    }
}
