/*
 * Adapts a list of incidents to a RecyclerView, creating incident row holders for regular entries
 * and empty placeholders for any other view type. Each bound row gets a click action carrying its
 * position. Its checked state and long-click handling depend on whether the incident is selected.
 */
package com.tm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evnedex.widget.R;
import com.tm.monitoring.incidents.Incident;
import com.tm.view.IncidentItemLayout;
import com.tm.view.listener.ItemClickAction;
import com.tm.view.listener.ItemClickListener;
import com.tm.view.listener.ItemLongClickHandler;
import com.tm.view.listener.ItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public final class IncidentsAdapter extends UsageBaseAdapter {

	private List incidents = new ArrayList();
	
	private ItemLongClickHandler longClickListener;
	
	private ItemClickListener clickListener;
	
	protected Context context;
	

	@Override
	final int getEntryCount() {
		return incidents.size();
	}

	@Override
	final void onBindEntryViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final Incident incident = (Incident) incidents.get(position);
		((IncidentsAdapter$IncidentViewHolder) viewHolder).bind(incident);
		viewHolder.itemView.setOnClickListener(new ItemClickAction(position, clickListener));
		// Rows are recycled, so both branches reset the view. An unselected incident gets a
		// long-click listener and is shown unchecked. A selected one, where getSelected() is 1,
		// loses its long-click listener and is shown checked. Either way the row view is cast to
		// IncidentItemLayout, so the elem_incident root must be of that type.
		if(incident.getSelected()!=1) {
			viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(position, longClickListener));
			((IncidentItemLayout) viewHolder.itemView).setChecked(false);
		} else {
			viewHolder.itemView.setOnLongClickListener(null);
			((IncidentItemLayout) viewHolder.itemView).setChecked(true);
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
		RecyclerView.ViewHolder holder = null;
		// 333 is the view type of a regular entry, anything else gets an empty placeholder
		if (viewType == 333)  {
			final View v = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.elem_incident, viewGroup, false);
			holder = new IncidentsAdapter$IncidentViewHolder(this, v);
		} else {
			final FrameLayout v = new FrameLayout(viewGroup.getContext());
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new EmptyViewHolder(v);
		}
		return holder;
	}
}
