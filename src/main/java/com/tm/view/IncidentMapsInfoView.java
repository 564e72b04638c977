/*
 * The map info panel for an incident. initView inflates custom_map_incident into this view and
 * keeps references to its title, time, provider, state and ticket-count views, and the setters
 * write text into them. The slide-in show and slide-out hide come from AbstractMapsInfoView.
 */
package com.tm.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evnedex.widget.R;

/**
 * 事件信息提示框自定义ViewGroup
 */
public class IncidentMapsInfoView extends AbstractMapsInfoView {
    private LabelTextView providerView;
    private LabelTextView stateView;
    private LabelTextView ticketsView;
    private TextView timeView;
    private TextView titleView;

    /**
     * The base context-only constructor skips initView, so the child views stay null; every setter
     * here needs initView to have run.
     */
    public IncidentMapsInfoView(Context context) {
        super(context);
    }

    public IncidentMapsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IncidentMapsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    final void initView(Context context) {
        // attachToRoot true adds the inflated layout as children of this view, which is why
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.custom_map_incident, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        providerView = (LabelTextView) findViewById(R.id.ltv_provider);
        stateView = (LabelTextView) findViewById(R.id.ltv_state);
        ticketsView = (LabelTextView) findViewById(R.id.ltv_tickets);
    }

    public void setDate(@NonNull CharSequence s) {
        timeView.setText(s);
    }

    public void setProvider(@NonNull CharSequence s) {
        providerView.setText(s);
    }

    public void setState(@NonNull CharSequence s) {
        stateView.setText(s);
    }

    /**
     * The count is shown as its decimal string, for example 3 becomes "3".
     */
    public void setTicketCount(int i) {
        ticketsView.setText(Integer.toString(i));
    }

    public void setTitle(@NonNull CharSequence s) {
        titleView.setText(s);
    }
}
