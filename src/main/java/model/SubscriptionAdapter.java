package model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner rows for the subscriptions a usage screen can show, each by its name.
 */
public final class SubscriptionAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<SubscriberInfo> subscriptions = new ArrayList<>();

    public SubscriptionAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setSubscriptions(List subscriptions) {
        this.subscriptions.clear();
        this.subscriptions.addAll(subscriptions);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subscriptions.size();
    }

    @Override
    public SubscriberInfo getItem(int position) {
        return subscriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return subscriptions.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return view;
    }
}
