/*
 * Shows one app's data usage on a mobile card for each SIM and a Wi-Fi card. onCreate reads the
 * usage item and subscription option from the launching intent, binds the card views and builds a
 * presenter over a UsageDataProvider. onStart and onStop start and stop that presenter. It reports
 * back through showHeader, showMobileUsage and showWifiUsage. Each summary becomes a card
 * ViewState in bindCard, with every byte count formatted in one unit.
 */
package com.tm.usage.apps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.activities.BaseActivity;
import com.tm.activities.Navigation;
import com.tm.usage.UsageDataProvider;
import com.tm.usage.apps.details.AppUsageDetailsView;
import com.tm.usage.apps.details.AppUsagePresenter;
import com.tm.usage.apps.details.UsageSummary;
import com.tm.util.DataUnit;
import com.tm.util.UsageFormatter;
import com.tm.util.UsageTimeSource;
import com.tm.view.AppUsageCardView;

public class AppUsageDetailsActivity extends BaseActivity implements AppUsageDetailsView {

    @BindView(R.id.cardMobileSim1)
    AppUsageCardView cardMobile1;

    @BindView(R.id.cardMobileSim2)
    AppUsageCardView cardMobile2;

    @BindView(R.id.cardWifi)
    AppUsageCardView cardWifi;

    private AppUsagePresenter presenter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_usage_details);

        AppUsageItem usageItem = null;
        Intent extras = getIntent();
        // Without this extra, usageItem stays null and is still handed to the presenter; only an
        // error is logged.
        if (extras.hasExtra("EXTRA_USAGE_ITEM")) {
            usageItem = extras.getParcelableExtra("EXTRA_USAGE_ITEM");
        } else {
            Log.e(TAG, "onCreate: missing AppUsageItem!");
        }
        // Defaults to 0 when the intent carries no subscription option.
        int subscriptionOption = extras.getIntExtra("EXTRA_SUBSCRIPTION_OPTION", 0);

        // Binding has to follow setContentView, because the card views only exist once the layout
        // is inflated.
        ButterKnife.bind(this);

        UsageDataProvider dataProvider = new UsageDataProvider(this, new UsageTimeSource());
        presenter = new AppUsageDetailsPresenter(this, dataProvider, usageItem, subscriptionOption);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setupToolbar();
        // Start and stop are paired with onStart and onStop, so the presenter runs only while the
        // screen is visible.
        presenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Override
    public void showHeader(String title, String subHeader) {
        setToolbarTitle(title);
        getAppBar().setSubtitle(subHeader);
    }

    @Override
    public void showMobileUsage(UsageSummary sim1, UsageSummary sim2) {
        bindCard(cardMobile1, sim1);
        // The second SIM card is hidden when there is no second summary, and it is bound only when
        // one exists, because bindCard reads the summary's fields.
        cardMobile2.setVisibility(sim2 != null ? View.VISIBLE : View.GONE);
        if (sim2 != null) {
            bindCard(cardMobile2, sim2);
        }
    }

    @Override
    public void showWifiUsage(UsageSummary wifi) {
        bindCard(cardWifi, wifi);
    }

    private void bindCard(AppUsageCardView card, UsageSummary usage) {
        // The unit is chosen from the download bytes alone and reused for the total, download and
        // upload texts, so all three share one unit.
        DataUnit dataUnit = UsageFormatter.getUnit(usage.downloadBytes);

        String unit = UsageFormatter.getUnitLabel(this, dataUnit);
        AppUsageCardView.ViewState state = AppUsageCardView.ViewState.newBuilder()
                .setTotalText(formatUsage(usage.downloadBytes + usage.uploadBytes, dataUnit))
                .setDownloadText(formatUsage(usage.downloadBytes, dataUnit))
                .setUploadText(formatUsage(usage.uploadBytes, dataUnit))
                .setUnit(unit)
                .setDownloadBytes(usage.downloadBytes)
                .setUploadBytes(usage.uploadBytes)
                .setSubscriptionName(usage.subscriptionName)
                .build();

        card.setState(state);
    }

    private String formatUsage(long downloadBytes, DataUnit dataUnit) {
        String unit = UsageFormatter.getUnitLabel(this, dataUnit);
        // A scale of 1 is passed for GB and 0 for every other unit.
        int scale = dataUnit == DataUnit.GB ? 1 : 0;
        String formattedUsage = UsageFormatter.format(downloadBytes, scale, dataUnit);
        // The unit label is appended directly, and AppUsageCardView.formatSuffix later finds it in
        // the total text to shrink it.
        return formattedUsage + unit;
    }

    @Override
    public Navigation.Section getNavigationTab() {
        return Navigation.Section.APPS;
    }
}
