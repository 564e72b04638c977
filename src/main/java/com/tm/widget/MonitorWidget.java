/*
 * Builds the 4x1 traffic widget's views from a TrafficSnapshot for MonitorWidgetBase, which pushes
 * them to the widget manager. The widget shows one of two states depending on
 * FileUtils.hasSpecialAccess. Without access, the traffic block is hidden, an error text is shown,
 * and tapping anywhere opens the EULA screen. With access, the widget shows wifi and mobile totals
 * with their down and up counts, opens the speed test from its button and opens the usage screen
 * from the body. Below Android S, the theme colours come from WidgetResources.
 */
package com.tm.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import app.device.SdkLevel;

import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.FileUtils;
import com.lanberio.util.WidgetResources;
import com.tm.activities.EULAActivity;
import com.tm.activities.SpeedTestActivity;
import com.tm.usage.UsageActivity;

public class MonitorWidget extends MonitorWidgetBase {

    @Override
    protected Class getWidgetClass() {
        return MonitorWidget.class;
    }

    @Override
    protected RemoteViews buildViews(Context context, TrafficSnapshot snapshot) {
        // Each update starts from the plain layout and fully replaces the previous views, so any
        // view not set below shows its layout default.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);

        if (!FileUtils.hasSpecialAccess()) {
            views.setViewVisibility(R.id.LayoutAppTraffic, View.GONE);
            views.setViewVisibility(R.id.tv_widget_error, View.VISIBLE);
            final Intent acceptEULAIntent = new Intent(context, EULAActivity.class);
            // All three PendingIntents use request code 0 but target different activity classes,
            // so they do not replace one another. FLAG_UPDATE_CURRENT refreshes a matching
            // existing intent, and FLAG_IMMUTABLE supplies the mutability flag that Android S and
            // later require.
            final PendingIntent acceptEULAPendingIntent = PendingIntent.getActivity(context, 0,
                    acceptEULAIntent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.Layout4x1, acceptEULAPendingIntent);
        } else {
            views.setViewVisibility(R.id.LayoutAppTraffic, View.VISIBLE);
            views.setViewVisibility(R.id.tv_widget_error, View.GONE);
            final Intent speedTestIntent = new Intent(context, SpeedTestActivity.class);
            final PendingIntent speedTestPendingIntent = PendingIntent.getActivity(context, 0,
                    speedTestIntent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.btn_speed_test, speedTestPendingIntent);

            final Intent usageIntent = new Intent(context, UsageActivity.class);
            final PendingIntent usagePendingIntent = PendingIntent.getActivity(context, 0,
                    usageIntent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.Layout4x1, usagePendingIntent);

            // With a null snapshot the click targets are still wired, but the traffic figures keep
            // their layout text.
            if (snapshot != null) {
                views.setTextViewText(R.id.TrafficWidgetTxtRxTxW, DataFormatter.formatDataSize(context, snapshot.wifiTotal));
                views.setTextViewText(R.id.TrafficWidgetTxtRxTxM, DataFormatter.formatDataSize(context, snapshot.mobileTotal));

                // Each Rx view gets the snapshot's down count and each Tx view its up count, with
                // the totals in the RxTx views above.
                views.setTextViewText(R.id.TrafficWidgetTxtRxW, DataFormatter.formatDataSize(context, snapshot.wifiDown));
                views.setTextViewText(R.id.TrafficWidgetTxtTxW, DataFormatter.formatDataSize(context, snapshot.wifiUp));

                views.setTextViewText(R.id.TrafficWidgetTxtRxM, DataFormatter.formatDataSize(context, snapshot.mobileDown));
                views.setTextViewText(R.id.TrafficWidgetTxtTxM, DataFormatter.formatDataSize(context, snapshot.mobileUp));

                // mobileConnected is copied by WidgetUpdater from its roaming flag, which comes
                // from api.isRoaming(), so this icon follows that flag.
                if (snapshot.mobileConnected)
                    views.setImageViewResource(R.id.iv_mobile, R.drawable.ic_mobile_r);
                else
                    views.setImageViewResource(R.id.iv_mobile, R.drawable.ic_network_tower);

            }
        }

        // On Android S and later no colours are set here, leaving the colours defined in the
        // layout.
        if (!SdkLevel.isAtLeastS()) {
            applyThemeColors(context, views);
        }

        return views;
    }

    /**
     * RemoteViews.setInt invokes the method named by the WidgetResources constant on the target
     * view. This sets the header and body backgrounds, colours the header text and all six
     * figures, applies the tint as a colour filter to nine icons and the speed test button, and
     * sets both divider backgrounds.
     */
    private void applyThemeColors(Context context, RemoteViews views) {
        views.setInt(R.id.widget_traffic, WidgetResources.backgroundResourceMethod, WidgetResources.getWidgetBodyBackground());
        views.setTextColor(R.id.AppName, WidgetResources.getWidgetHeaderTextColor(context));
        views.setInt(R.id.header, WidgetResources.backgroundResourceMethod, WidgetResources.getWidgetHeaderBackground());

        views.setTextColor(R.id.TrafficWidgetTxtRxTxW, WidgetResources.getWidgetBodyTextColor(context));
        views.setTextColor(R.id.TrafficWidgetTxtRxTxM, WidgetResources.getWidgetBodyTextColor(context));

        views.setTextColor(R.id.TrafficWidgetTxtRxW, WidgetResources.getWidgetBodyTextColor(context));
        views.setTextColor(R.id.TrafficWidgetTxtTxW, WidgetResources.getWidgetBodyTextColor(context));
        views.setTextColor(R.id.TrafficWidgetTxtRxM, WidgetResources.getWidgetBodyTextColor(context));
        views.setTextColor(R.id.TrafficWidgetTxtTxM, WidgetResources.getWidgetBodyTextColor(context));

        views.setInt(R.id.iv_widget_sum_wifi, WidgetResources.colorFilterMethod, WidgetResources.getWidgetTintColor(context));
        views.setInt(R.id.iv_widget_down_wifi, WidgetResources.colorFilterMethod, WidgetResources.getWidgetTintColor(context));
        views.setInt(R.id.iv_widget_up_wifi, WidgetResources.colorFilterMethod, WidgetResources.getWidgetTintColor(context));
        views.setInt(R.id.iv_widget_sum_mobile, WidgetResources.colorFilterMethod, WidgetResources.getWidgetTintColor(context));
        views.setInt(R.id.iv_widget_down_mobile, WidgetResources.colorFilterMethod, WidgetResources.getWidgetTintColor(context));
        views.setInt(R.id.iv_widget_up_mobile, WidgetResources.colorFilterMethod, WidgetResources.getWidgetTintColor(context));
        views.setInt(R.id.btn_speed_test, WidgetResources.colorFilterMethod, WidgetResources.getWidgetTintColor(context));
        views.setInt(R.id.iv_wifi, WidgetResources.colorFilterMethod, WidgetResources.getWidgetTintColor(context));
        views.setInt(R.id.iv_mobile, WidgetResources.colorFilterMethod, WidgetResources.getWidgetTintColor(context));

        views.setInt(R.id.dividerWifi, WidgetResources.backgroundResourceMethod, WidgetResources.getDividerColor());
        views.setInt(R.id.dividerMobile, WidgetResources.backgroundResourceMethod, WidgetResources.getDividerColor());
    }

}
