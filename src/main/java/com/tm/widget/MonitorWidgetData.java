/*
 * Builds the small data widget's views for MonitorWidgetBase: the wifi and mobile totals plus a
 * mobile symbol, with the whole traffic block opening the usage screen. Unlike the 4x1 widget it
 * does not check FileUtils.hasSpecialAccess. Below Android S, it colours the header, body, texts
 * and symbols from the small-size WidgetResources values.
 */
package com.tm.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.device.SdkLevel;

import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.WidgetResources;
import com.tm.usage.UsageActivity;

public class MonitorWidgetData extends MonitorWidgetBase {

    @Override
    protected Class getWidgetClass() {
        // The base class wraps this in a ComponentName, so every instance of this widget gets the
        // same views.
        return MonitorWidgetData.class;
    }

    @Override
    protected RemoteViews buildViews(Context context, TrafficSnapshot snapshot) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_data);

        final Intent usageIntent = new Intent(context, UsageActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent, and
        // FLAG_IMMUTABLE is the mutability flag that Android S and later require.
        final PendingIntent usagePendingIntent = PendingIntent.getActivity(context, 0,
                usageIntent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.LayoutAppTraffic, usagePendingIntent);

        // A null snapshot leaves both totals and the symbol as the layout defines them, while the
        // tap target is still set.
        if (snapshot != null) {
            views.setTextViewText(R.id.TrafficWidgetTxtRxTxW, DataFormatter.formatDataSize(context, snapshot.wifiTotal));
            views.setTextViewText(R.id.TrafficWidgetTxtRxTxM, DataFormatter.formatDataSize(context, snapshot.mobileTotal));

            // mobileConnected holds WidgetUpdater's roaming flag, so this choice of symbol follows
            // roaming.
            if (snapshot.mobileConnected)
                views.setImageViewResource(R.id.TrafficWidgetMobileSymbol, R.drawable.ic_widget_mobile_r);
            else
                views.setImageViewResource(R.id.TrafficWidgetMobileSymbol, R.drawable.ic_widget_mobile);
        }

        // From Android S onward no colours are applied here, leaving those defined in the layout.
        if (!SdkLevel.isAtLeastS()) {
            applyThemeColors(context, views);
        }

        return views;
    }

    /**
     * Uses the small background variants for the body and header. setInt calls the method named by
     * the WidgetResources constant on each view.
     */
    private void applyThemeColors(Context context, RemoteViews views) {
        views.setInt(R.id.widget_body_data, WidgetResources.backgroundResourceMethod, WidgetResources.getWidgetBodySmallBackground());
        views.setTextColor(R.id.header_text_widget_data, WidgetResources.getWidgetHeaderTextColor(context));

        views.setTextColor(R.id.TrafficWidgetTxtRxTxW, WidgetResources.getWidgetBodyTextColor(context));
        views.setTextColor(R.id.TrafficWidgetTxtRxTxM, WidgetResources.getWidgetBodyTextColor(context));

        views.setInt(R.id.header_body_widget_data, WidgetResources.backgroundResourceMethod, WidgetResources.getWidgetHeaderSmallBackground());

        views.setInt(R.id.TrafficWidgetWifiSymbol, WidgetResources.colorFilterMethod, WidgetResources.getWidgetTintColor(context));
        views.setInt(R.id.TrafficWidgetMobileSymbol, WidgetResources.colorFilterMethod, WidgetResources.getWidgetTintColor(context));
    }
}
