/*
 * Row holder for the incident list: it binds its two text views when constructed and, in bind,
 * shows an incident's type name and time.
 */
package com.tm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.monitoring.incidents.Incident;
import com.tm.util.TimeFormatter;

public class IncidentsAdapter$IncidentViewHolder
  extends RecyclerView.ViewHolder
{

    final IncidentsAdapter adapter;

    @Bind(R.id.tv_state)
    TextView title;
    @Bind(R.id.tv_date)
    TextView date;

    public IncidentsAdapter$IncidentViewHolder(IncidentsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
    }

    public final void bind(Incident incident)
    {
        // The incident's type is an index into the incident_types string array, so it must lie
        // within that array's bounds.
        title.setText(adapter.context.getResources().getStringArray(R.array.incident_types)[incident.getType()]);
        date.setText(TimeFormatter.format(incident.getTimestamp()));
    }


}
