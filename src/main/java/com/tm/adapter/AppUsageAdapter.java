/*
 * Feeds per-app traffic entries into a RecyclerView, one AppUsageAdapter$AppUsageViewHolder per
 * regular entry, through the base adapter's entry hooks. The connection type given at construction
 * decides which byte counts are shown as usage. It also decides how each app's share of the total
 * set through setTotal is computed for the progress bar. A click on a row is passed to the item
 * click listener with the row's position.
 */
package com.tm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evnedex.widget.R;
import com.tm.activities.ConnectionType;
import com.tm.traffic.AppTraffic;
import com.tm.view.listener.ItemClickAction;
import com.tm.view.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public final class AppUsageAdapter extends UsageBaseAdapter {
	
	protected Context context;

	private List items = new ArrayList();

	protected AppTraffic total;
	
	private ItemClickListener itemClickListener;

	protected ConnectionType connectionType;
	
	
	public AppUsageAdapter(Context context, List items, ItemClickListener itemClickListener, ConnectionType type) {
		this.context = context;
		// The caller's list is kept as it is, so addItems appends to that same list object.
		this.items = items;
		this.itemClickListener = itemClickListener;
		this.connectionType = type;
	}
	
	
	@Override
	final int getEntryCount() {
		return items.size();
	}
	
	public final AppTraffic getItem(int postion) {
		return (AppTraffic) items.get(postion);
	}
	
	
	@Override
	final void onBindEntryViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		((AppUsageAdapter$AppUsageViewHolder) viewHolder).bind((AppTraffic) items.get(position));
		// A new click action is made on every bind, so a recycled row reports its current
		// position.
		viewHolder.itemView.setOnClickListener(new ItemClickAction(position, itemClickListener));
	}

	public final void setTotal(AppTraffic total) {
		this.total = total;
	}

	public final void addItems(List apps) {
		// An empty batch adds nothing and skips notifyDataSetChanged.
		if (!apps.isEmpty()) {
			for (AppTraffic app : (List<AppTraffic>) apps) {
				items.add(app);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		RecyclerView.ViewHolder holder = null;
		// 333 is the view type of a regular entry, anything else gets an empty placeholder
		if (viewType == 333)  {
			final View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.elem_app_usage_entry, parent, false);
			holder = new AppUsageAdapter$AppUsageViewHolder(this, v);
		} else {
			final FrameLayout v = new FrameLayout(parent.getContext());
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new EmptyViewHolder(v);
		}
		return holder;
	}

	/**
	 * Returns the app's share of the total in whole percent for the connection type. It returns 0
	 * when either value is null or the relevant total is 0. The division is integer division: 30
	 * mobile bytes out of 120 give 30*100/120 = 25, and 1 out of 3 gives 33.
	 */
	protected final int getPercentage(AppTraffic app) {
		int percentage = 0;

		if(total == null || app == null) {
			return percentage;
		}

		switch (connectionType) {
			case WIFI_MOBILE:
				long bytes = app.getMobileBytes() + app.getWifiBytes();
				if ((total.getMobileBytes() + total.getWifiBytes()) > 0) {
					percentage = Math.round(bytes * 100 / (total.getMobileBytes() + total.getWifiBytes()));
				}
				break;
			case MOBILE:
				if (total.getMobileBytes() > 0) {
					percentage = Math.round(app.getMobileBytes() * 100 / total.getMobileBytes());
				}
				break;
			case WIFI:
				if (total.getWifiBytes() > 0) {
					percentage = Math.round(app.getWifiBytes() * 100 / total.getWifiBytes());
				}
				break;
		}

		return percentage;
	}

	/**
	 * Any type other than WIFI or MOBILE counts mobile plus Wi-Fi bytes, the same as WIFI_MOBILE.
	 */
	protected static long getUsageForType(AppTraffic app, ConnectionType type) {
		long usage;

		switch (type) {
			case WIFI:
				usage = app.getWifiBytes();
				break;
			case MOBILE:
				usage = app.getMobileBytes();
				break;
			case WIFI_MOBILE:
				usage = app.getMobileBytes() + app.getWifiBytes();
				break;
			default:
				usage = app.getMobileBytes() + app.getWifiBytes();
				break;
		}

		return usage;
	}
}
