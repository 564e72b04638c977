/*
 * Shows a network-quality screen that compares the user's own signal and data quality with the
 * distribution for other users, shown as bar icons, next to a coverage map in a WebView. onCreate
 * binds the views, registers a signal listener when monitoring exists and starts ConfigFetchTask
 * with a Handler backed by this activity. handleMessage then receives dashboard updates (19) and
 * config results (200/500). On 200 or 500 it loads the map, on 200 through parseCoverageUrl, which
 * picks a base URL by MCC from a JSON config. onResume refreshes the icons, or hides the optional
 * rows when signal monitoring is off, and reloads the map from the cached mapUrl.
 */
package com.tm.quality;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evnedex.widget.R;
import com.tm.analytics.AnalyticsSession;
import com.tm.cell.CellInfo;
import com.tm.cell.CellInfoProvider;
import com.tm.corelib.DataStats;
import com.tm.monitoring.Monitoring;
import com.tm.prefs.local.LocalPrefs;
import com.tm.signal.SignalInfo;
import com.tm.signal.SignalManager;
import com.tm.util.ActivityNavigator;
import com.tm.util.CountryCodeProvider;
import com.tm.util.DialogBuilder;
import com.tm.util.DialogHelper;

import org.json.JSONArray;

@SuppressWarnings("deprecation")
public class QualityActivity extends Activity implements Handler.Callback {

    protected final String logTag = "RO.QualityActivity";

    /**
     * The map view is nulled in onDestroy, which is why later uses check it.
     */
    WebView heatmapView;
    ProgressBar progressBar;

    private ImageView signalMeImage;
    private ImageView signalOthersImage;
    private ImageView dataMeImage;
    private ImageView dataOthersImage;

    Monitoring monitor;
    SignalInfo signalListener;
    DataStats dataStats;

    /**
     * Cached result of parseCoverageUrl, reused by onResume to reload the map without a new config
     * message.
     */
    String mapUrl;

    Handler handler;
    Runnable refreshTask;

    /**
     * Maps a 0–100 style score to one of six bar icons using strict "greater than" thresholds. For
     * example, 95 gives 5 bars, exactly 90 gives 4, 31 gives 2, and 10 or below gives 0.
     */
    private Drawable signalIconFor(double value) {
        Drawable icon;
        if (value > 90) {
            icon = getResources().getDrawable(R.drawable.ic_network_5);
        } else if (value > 70) {
            icon = getResources().getDrawable(R.drawable.ic_network_4);
        } else if (value > 50) {
            icon = getResources().getDrawable(R.drawable.ic_network_3);
        } else if (value > 30) {
            icon = getResources().getDrawable(R.drawable.ic_network_2);
        } else if (value > 10) {
            icon = getResources().getDrawable(R.drawable.ic_network_1);
        } else {
            icon = getResources().getDrawable(R.drawable.ic_network_0);
        }
        return icon;
    }

    final void updateSignalIcons() {
        // A missing monitor, a null quality or the value -99.0 all count as "no reading" and show
        // the calc placeholder icon.
        Double signal = monitor != null ? monitor.getSignalQuality() : null;
        if (signal != null && signal != -99.0) {
            signalMeImage.setImageDrawable(signalIconFor(signal));
        } else {
            signalMeImage.setImageDrawable(getResources().getDrawable(R.drawable.calc));
        }

        // Slot 1 of the distribution is a fraction scaled to a percentage. For example, 0.65
        // becomes 65, which falls in the 3-bar band.
        double[] signals = monitor != null ? monitor.getNetworkStats().getSignalDistribution() : null;
        if (null != signals) {
            final double q = 100 * signals[1];
            signalOthersImage.setImageDrawable(signalIconFor(q));
        } else {
            signalOthersImage.setImageDrawable(getResources().getDrawable(R.drawable.calc));
        }
    }

    /**
     * Builds a query that always starts with legendoff=0. It adds lat/lon only when both
     * coordinates are non-zero, and mcc/mnc only when both are positive. Because the query is
     * never empty, it is always Base64-encoded (URL-safe, no line wraps) and prefixed with "?".
     */
    private void loadCoverageMap(String basePath) {

        String url = "legendoff=0";
        Location loc = Monitoring.getLastLocation();
        if (loc != null) {
            double lat = loc.getLatitude();
            double lng = loc.getLongitude();
            if (lat != 0.0 && lng != 0.0) {
                url = "legendoff=0&lat=" + lat + "&lon=" + lng;
            }
        }

        final int[] mccMnc = CountryCodeProvider.getMccMnc();

        if (mccMnc[0] > 0 && mccMnc[1] > 0) {
            url = url + "&mcc=" + mccMnc[0] + "&mnc=" + mccMnc[1];
        }

        if (url.length() > 0) {
            url = "?" + Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        }

        // Without a network connection the map is not loaded; a dialog is shown instead and the
        // progress bar started in onResume is hidden.
        if (CountryCodeProvider.isNetworkAvailable()) {
            if (heatmapView != null) {
                heatmapView.loadUrl(basePath + "/index.html" + url);
            }
        } else {
            DialogBuilder db = new DialogBuilder();
            db.setTitle(getString(R.string.evnedex_apps_nodataavailable));
            db.setMessage(getString(R.string.evnedex_network_coverage_dialog_content));
            db.setPositiveButton(DialogHelper.okButton());
            DialogHelper.show(this, db);
            progressBar.setVisibility(View.GONE);
        }
    }

    final void updateDataIcons() {
        // dataStats is assigned in onResume, so this method relies on onResume having run first.
        Double data = dataStats.getDataQuality();
        if (null != data) {
            dataMeImage.setImageDrawable(signalIconFor(data));
        } else {
            dataMeImage.setImageDrawable(getResources().getDrawable(R.drawable.calc));
        }

        double[] dataUsageSignals = monitor != null ? monitor.getNetworkStats().getDataDistribution() : null;
        if (null != dataUsageSignals) {
            // For data, slot 1 is inverted before scoring, so a higher share means fewer bars. For
            // example, 0.2 gives 100 − 20 = 80, which is 4 bars.
            final double q = 100 - (100 * dataUsageSignals[1]);
            dataOthersImage.setImageDrawable(signalIconFor(q));
        } else {
            dataOthersImage.setImageDrawable(getResources().getDrawable(R.drawable.calc));
        }
    }

    /**
     * Used when signal monitoring is disabled: it hides rows 3 and 4 and detaches the signal
     * listener so no further signal updates reach this screen.
     */
    private void hideOptionalRows() {
        View tr = findViewById(R.id.tableRow3);
        tr.setVisibility(View.GONE);
        tr = findViewById(R.id.tableRow4);
        tr.setVisibility(View.GONE);
        SignalManager.setListener(null);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
        // dashboard update
        case 19: {

            if (LocalPrefs.isSignalMonitoringEnabled()) {
                updateSignalIcons();
                updateDataIcons();
            } else {
                hideOptionalRows();
            }

            break;
        }

        // configuration not updated
        case 500:
            loadCoverageMap("https://coverage.example/maps/coverage");
            break;
        // configuration updated
        case 200: {
            final Bundle data = msg.getData();
            // A missing bundle or key falls back to the default map base. Otherwise the parsed URL
            // is cached in mapUrl before loading.
            if (data == null || !data.containsKey("KEY_CONFIG_DATA")) {
                loadCoverageMap("https://coverage.example/maps/coverage");
            } else {
                mapUrl = parseCoverageUrl(data.getString("KEY_CONFIG_DATA"));
                loadCoverageMap(mapUrl);
            }
            break;
        }
        default:
            break;
        }

        // Returning false leaves the message unconsumed by this callback.
        return false;
    }

    public void onClickUserQualityFeedback(View view) {

        final Intent intent = new Intent(getApplicationContext(), QualityUserFeedback.class);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActivityNavigator.prepare();

        handler = new Handler(this);
        setContentView(R.layout.activity_quality);
        signalMeImage = (ImageView) findViewById(R.id.quality_signal_me_iv);
        signalOthersImage = (ImageView) findViewById(R.id.quality_signal_others_iv);
        dataMeImage = (ImageView) findViewById(R.id.quality_data_me_iv);
        dataOthersImage = (ImageView) findViewById(R.id.quality_data_others_iv);

        // Others' icons are drawn partly transparent only above API level 10.
        if (Build.VERSION.SDK_INT > 10) {
            signalOthersImage.setAlpha(70 + 108);
            dataOthersImage.setAlpha(70 + 108);
        }

        // The feedback entry and its table row are hidden unless the core.flag.tmplus config flag
        // is true.
        if (!Monitoring.getConfig().getBoolean("core.flag.tmplus", false)) {
            final View allowUserFeedback = findViewById(R.id.new_failure);
            allowUserFeedback.setVisibility(View.GONE);
            final View newFailureButton = findViewById(R.id.tableRow2);
            newFailureButton.setVisibility(View.GONE);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        monitor = Monitoring.getInstance();

        if (monitor != null) {
            signalListener = new QualitySignalListener(this);
            SignalManager.setListener(signalListener);
        }

        heatmapView = (WebView) findViewById(R.id.webview_heatmap);
        if (heatmapView != null) {
            heatmapView.getSettings().setJavaScriptEnabled(true);
            heatmapView.setVisibility(View.INVISIBLE);
        }

        heatmapView.setWebViewClient(new CoverageWebViewClient(this));

        // The task reports back through the handler; handleMessage then loads the map on code 200
        // or 500.
        new ConfigFetchTask(handler).execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (heatmapView != null) {
            heatmapView.clearCache(true);
            heatmapView.removeAllViews();
            heatmapView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsSession.getInstance(this).resume();

        // Starts a config load on every resume, separate from the fetch started in onCreate.
        new ConfigLoadThread(this).start();

        dataStats = DataStats.getInstance();
        if (LocalPrefs.isSignalMonitoringEnabled()) {
            SignalManager.setListener(signalListener);
            updateSignalIcons();
            updateDataIcons();
        } else {
            hideOptionalRows();
        }

        // The progress bar is shown on each resume while the map loads; loadCoverageMap hides it
        // if the device is offline.
        if (heatmapView != null && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (mapUrl != null && mapUrl.length() > 0) {
            loadCoverageMap(mapUrl);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (LocalPrefs.isSignalMonitoringEnabled()) {
            updateSignalIcons();
            updateDataIcons();
        }
    }

    /**
     * Picks the coverage map URL whose MCC entry (single MCC or a range) matches the current MCC.
     */
    private static String parseCoverageUrl(String mapConfig) {

        // This default is returned when the config is empty, when no entry matches or when any
        // exception is thrown during parsing.
        String coverageUrl = "https://coverage.example/maps/coverage";
        try {
            if (mapConfig != null && mapConfig.length() > 0) {

                // Uses the SIM's MCC. While roaming it switches to the serving cell's MCC, and
                // keeps the SIM value if that cannot be parsed as a number.
                int mcc = CountryCodeProvider.getMccMnc()[0];
                if ((Monitoring.getPhoneState() != null) ? Monitoring.getPhoneState().isRoaming() : false) {
                    CellInfo cellInfo = new CellInfoProvider(Monitoring.getContext());
                    try {
                        mcc = Integer.valueOf(cellInfo.getMcc());
                    } catch (NumberFormatException e) {
                    }
                }

                JSONArray configurations = new JSONArray(mapConfig);
                for (int i = 0; i < configurations.length(); i++) {

                    // Each entry is split on ";" and used only if it has at least three sections.
                    // A first section longer than 4 characters is an inclusive range: "262270"
                    // means 262 to 270 (first three digits, then the rest). Shorter first sections
                    // must equal the MCC exactly. The first matching entry wins, and its second
                    // section becomes the URL.
                    String currentMap = configurations.get(i).toString();
                    String[] sections = currentMap.split(";");
                    if (sections.length > 2) {
                        if (sections[0].length() > 4) {
                            int startMcc = Integer.parseInt(sections[0].substring(0, 3));
                            int endMcc = Integer.parseInt(sections[0].substring(3));
                            if (mcc >= startMcc && mcc <= endMcc) {
                                coverageUrl = toHttps(sections[1]);
                                break;
                            }
                        } else {
                            int configMcc = Integer.parseInt(sections[0]);
                            if (configMcc == mcc) {
                                coverageUrl = toHttps(sections[1]);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Monitoring.logException(e);
        }

        return coverageUrl;
    }

    private static String toHttps(String url) {
        if (url != null && url.regionMatches(true, 0, "http://", 0, 7)) {
            return "https://" + url.substring(7);
        }
        return url;
    }


}
