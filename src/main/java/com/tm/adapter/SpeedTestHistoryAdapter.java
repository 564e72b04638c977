/*
 * Shows a mixed list of speed-test and video-test records in a RecyclerView. getItemViewType()
 * picks a row type for each record, onCreateViewHolder() inflates the matching layout and holder,
 * and onBindViewHolder() fills the holder and sets a click handler built from the row position and
 * the adapter's destination. Both holders extend BaseViewHolder, whose bind() sets the network
 * icon, label and timestamp before each subclass adds its own figures. setItems() replaces the
 * whole list and redraws every row.
 */
package com.tm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.view.NetworkCircleView;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.DateFormatUtils;
import com.lanberio.util.SpeedFeedback;

import navigation.Navigation;

import java.util.ArrayList;
import java.util.List;

import records.NetworkRecord;

/**
 * Generic Speed test entry display helper
 * Designed to accommodate both Speed and Video test entries with a common base view holder type
 */
public class SpeedTestHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Raw list; getItem() casts each element to NetworkRecord, so only NetworkRecord values may be
     * stored here.
     */
    private List items = new ArrayList();
    private Navigation.Destination section;

    public SpeedTestHistoryAdapter(Navigation.Destination section) {
        this.section = section;
    }

    public NetworkRecord getItem(int position) {
        return (NetworkRecord) items.get(position);
    }

    public void bindEntry(BaseViewHolder holder, int position) {
        holder.bind((NetworkRecord) items.get(position));
        // The listener is rebuilt on each bind because a recycled holder may now show a different
        // position.
        holder.itemView.setOnClickListener(new Navigation(position, section));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a speed test and any other value is a video test. This must match getItemViewType().
        int displayType = viewType == 0 ? R.layout.elem_speed_test_history_entry : R.layout.elem_video_test_history_entry;

        LayoutInflater traverser = LayoutInflater.from(parent.getContext());
        View view = traverser.inflate(displayType, parent, false);
        if (viewType == 0) return new SpeedTestEntryHolder(view);
        else return new VideoTestEntryHolder(view);
    }

    public void setItems(List result) {
        // Copies the elements, so later changes to the passed list do not reach the adapter until
        // setItems() is called again.
        items.clear();
        items.addAll(result);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for video tests and 0 otherwise, the only two types onCreateViewHolder() understands.
        return getItem(position).isVideoTest() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEntry((BaseViewHolder) holder, position);
    }

    public static class SpeedTestEntryHolder extends BaseViewHolder {
        @BindView(R.id.speed_download) TextView speedDownload;
        @BindView(R.id.speed_upload) TextView speedUpload;

        SpeedTestEntryHolder(View view) {
            super(view);
            // Binding through ButterKnife also fills the base holder's fields, because the
            // generated binding for this class extends the base one.
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(NetworkRecord entry) {
            super.bind(entry);
            Context ctx = itemView.getContext();

            // Both speeds are formatted with one decimal place.
            speedUpload.setText(DataFormatter.formatSpeedKbps(ctx, entry.getUploadSpeed(), 1));
            speedDownload.setText(DataFormatter.formatSpeedKbps(ctx, entry.getDownloadSpeed(), 1));
        }
    }

    public static class VideoTestEntryHolder extends BaseViewHolder {
        @BindView(R.id.tv_throughput) TextView throughput;
        @BindView(R.id.tv_loadtime) TextView loadTime;

        VideoTestEntryHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(NetworkRecord entry) {
            super.bind(entry);
            Context ctx = itemView.getContext();

            network.setText(SpeedFeedback.getNetworkLabel(entry));

            // Divided as a double, so a throughput of 2500 gives 2.5 rather than the integer 2.
            double mbps = ((double) entry.getThroughput()) / 1000;
            throughput.setText(DataFormatter.formatSpeedNullable(ctx, mbps, 1));
            // The load time is narrowed to int before formatting with one decimal place.
            loadTime.setText(DataFormatter.formatMsOrSec(ctx, (int) entry.getLoadTime(), 1));
        }
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ncv_network) NetworkCircleView networkType;
        @BindView(R.id.network) TextView network;
        @BindView(R.id.timestamp) TextView timestamp;

        /**
         * Binds no views itself; each subclass constructor calls ButterKnife.bind after this
         * returns.
         */
        BaseViewHolder(View view) {
            super(view);
        }

        public void bind(NetworkRecord entry) {
            SpeedFeedback.setNetworkIcon(networkType, entry);

            network.setText(SpeedFeedback.getNetworkLabel(entry));
            timestamp.setText(DateFormatUtils.formatDateAndTime(entry.getTimestamp()));
        }
    }
}
