/*
 * Binds an incident row's state and date text views to the holder's title and date fields, failing
 * with the quoted field name if either view is missing. unbind clears both fields.
 */
package com.tm.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.evnedex.widget.R;

public class IncidentsAdapter$IncidentViewHolder$$ViewBinder implements ViewBinder<IncidentsAdapter$IncidentViewHolder> {
    public void bind(final Finder finder, final IncidentsAdapter$IncidentViewHolder target, Object source) {
        target.title = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.tv_state, "field 'title'"), R.id.tv_state, "field 'title'");
        target.date = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.tv_date, "field 'date'"), R.id.tv_date, "field 'date'");
    }

    public void unbind(IncidentsAdapter$IncidentViewHolder target) {
        target.title = null;
        target.date = null;
    }
}
