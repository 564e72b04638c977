/*
 * Shows a period's data usage per app as three pie charts (all, mobile, Wi-Fi), with a list of
 * leading apps below them, and switches between the three views with slide animations. onResume
 * queries traffic for the current period, keeps up to four apps per type, sums their bytes and
 * derives each type's chart maximum, then fills the charts and the list. Button clicks later call
 * switchType, which reuses those stored lists and totals through populateTopApps. Touches inside
 * the scroll view are also fed to a swipe gesture detector. openAppDetails starts
 * AppDetailsActivity with a view's tag and the same period.
 */
package com.tm.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.tm.analytics.AnalyticsSession;
import com.tm.traffic.AppTraffic;
import com.tm.traffic.TrafficQuery;
import com.tm.monitoring.Monitoring;
import com.tm.monitoring.PeriodStats;
import com.tm.speedtest.SpeedTestFormatter;
import com.tm.usage.CallUsageCounter;
import com.tm.usage.SnapshotRegistry;
import com.tm.util.TimeFormat;
import com.tm.util.FormatStyle;

import java.util.ArrayList;
import java.util.Iterator;

public class AppActivity extends Activity
{
    /**
     * Up to four AppTraffic entries per type, in the order the query returned them; set in
     * onResume and read by populateTopApps and fillPieChart.
     */
    ArrayList               allApps, wifiApps, mobileApps;

    LinearLayout            topAppsLayout;

    Button                  allButton, wifiButton, mobileButton;

    View                    allLayout, wifiLayout, mobileLayout;

    PieChartView            allChart, wifiChart, mobileChart;

    TextView                allValueText, wifiValueText, mobileValueText;

    /**
     * Period type taken from the current usage counter; passed to each query and forwarded to
     * AppDetailsActivity as LIST_PERIOD.
     */
    private int             period;

    PackageManager          packageManager;

    /**
     * Type whose chart is visible; switchType receives it as prevType and overwrites it at the
     * end.
     */
    UsageFilter             selectedType = UsageFilter.ALL;

    View                    scrollView;

    GestureDetector         gestureDetector;

    View.OnTouchListener    touchListener;

    /**
     * Per type, *Total is the byte sum of that type's listed apps, and *Max is the larger of that
     * sum and the period total from PeriodStats (allMax is mobileMax + wifiMax); *Max is the 100%
     * value of each chart.
     */
    long                    allMax, mobileMax, wifiMax, allTotal, wifiTotal, mobileTotal;

    AnalyticsSession  tracker;

    TrafficQuery usageStore;

    /**
     * Adds one byte count per AppTraffic: mobile plus Wi-Fi for ALL, mobile for MOBILE, and Wi-Fi
     * for any other filter. An empty list gives 0.
     */
    private static long sumUsage(ArrayList list, UsageFilter type) {
        long total = 0;
        Iterator<AppTraffic> iterator = list.iterator();
        while(iterator.hasNext())
        {
            AppTraffic am = (AppTraffic) iterator.next();
            long txRx = 0;
            if(type == UsageFilter.ALL) {
                txRx = am.mobileBytes + am.wifiBytes;
            }else if(type == UsageFilter.MOBILE) {
                txRx = am.mobileBytes;
            } else {
                txRx = am.wifiBytes;
            }
            total += txRx;
        }
        return total;
    }

    /**
     * Turns a traffic entry's name into the string used both as the title fallback and as the
     * package name for lookup. It returns the text before the first colon when one is present, a
     * fixed label for the numeric ids 5, 6, 7, 10 and 11, and otherwise the name unchanged.
     */
    private String displayName(String packageName) {
        String result;

        // A name such as "com.example:remote" yields "com.example".
        if(packageName.contains(":")) {
            result = packageName.substring(0, packageName.indexOf(":"));
        } else {
            try {
                // numeric names are uids of system and tethering traffic
                int uid = Integer.parseInt(packageName);

                if(uid==6) {
                    result = getApplicationContext().getString(R.string.evnedex_apps_system_traffic);
                } else if(uid==7) {
                    result = "Tethering Traffic (USB)";
                } else if(uid==5) {
                    result = "Tethering Traffic (Wifi)";
                } else if(uid==10) {
                    result = "Tethering Traffic (Bluetooth)";
                } else if(uid==11) {
                    result = "Tethering Traffic (Unknown)";
                } else {
                    result = packageName;
                }
            } catch(Exception e) {
                // Names that are not integers end up here and are kept as given.
                result = packageName;
            }
        }

        return result;
    }

    /**
     * Copies the first min(4, size) elements in their existing order; null or empty input gives an
     * empty list, never null.
     */
    private static ArrayList topFour(ArrayList sortedData)
    {
        ArrayList topFour = new ArrayList();

        if(sortedData != null && !sortedData.isEmpty())
        {
            int num = 4;
            if(sortedData.size() < num)
            {
                num = sortedData.size();
            }

            for(int i = 0; i < num; i++)
                topFour.add(sortedData.get(i));

        }

        return topFour;
    }

    /**
     * Rebuilds topAppsLayout for one filter from the lists and totals set in onResume: one row per
     * listed app with usage, then an Others row for bytes outside the list, or a no-data row.
     * Before onResume has run, the lists are null and only the no-data row appears.
     */
    private void populateTopApps(UsageFilter type) {
        long total = 0;
        long max = 0;
        ArrayList arrTopApps = null;

        // Here total receives the type's chart maximum and max receives the sum over its listed
        // apps; the percentages and the Others amount below use them in that sense.
        if(type == UsageFilter.MOBILE) {
            arrTopApps = mobileApps;
            total = mobileMax;
            max = mobileTotal;
        } else if(type == UsageFilter.WIFI) {
            arrTopApps = wifiApps;
            total = wifiMax;
            max = wifiTotal;
        } else {
            arrTopApps = allApps;
            total = allMax;
            max = allTotal;
        }

        if(arrTopApps != null && !arrTopApps.isEmpty())
        {
            // Each call appends new views, so clearing first keeps rows from the previous filter
            // from piling up.
            topAppsLayout.removeAllViews();

            int colorindex = 0;
            // Row i takes color i of this array, the same array PieChartView indexes for slices
            // without their own color.
            String colors[] = getResources().getStringArray(R.array.colors_app_usage_2);

            /**
             * Add the top four items
             */
            int percent = 0, txRxPercent = 0, i = 0;
            for(i = 0; i < arrTopApps.size(); i++)
            {
                final AppTraffic am = (AppTraffic) arrTopApps.get(i);

                View eachReading = LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.elem_apps_top_apps, topAppsLayout, false);

                ImageView icon = (ImageView)eachReading.findViewById(R.id.top_apps_icon);
                TextView title = (TextView)eachReading.findViewById(R.id.top_apps_title);

                // The display name doubles as the package name for PackageManager. A name that is
                // not installed throws, so the title falls back to the raw name and the icon keeps
                // its layout default.
                String appName = displayName(am.packageName);
                try
                {
                    android.content.pm.ApplicationInfo appInfo = packageManager.getApplicationInfo(
                            appName, PackageManager.GET_META_DATA);
                    if(appInfo != null)
                    {
                        title.setText(packageManager.getApplicationLabel(appInfo));
                        icon.setImageDrawable(packageManager.getApplicationIcon(appInfo));
                    }
                }
                catch(Exception ex)
                {
                    title.setText(appName);
                    Monitoring.logException(ex);
                }

                long txRx = 0;
                if(type == UsageFilter.MOBILE) {
                    txRx = am.mobileBytes;
                } else if(type == UsageFilter.WIFI) {
                    txRx = am.wifiBytes;
                } else {
                    txRx = am.mobileBytes + am.wifiBytes;
                }

                {
                    // A row is added only when both the maximum and the app's bytes are positive,
                    // so apps with zero bytes for this filter get no row. Example: txRx 150 and
                    // total 600 give (100*150)/600 = 25 by integer division, so the bar shows 25%.
                    if(total > 0 && txRx > 0) {
                        txRxPercent = (int)(100 * txRx / total);

                        // Running sum of the shown percentages; the Others bar gets what is left
                        // of 100.
                        percent = percent + txRxPercent;

                        TextView tvUsage = (TextView)eachReading.findViewById(R.id.top_apps_usage);
                        tvUsage.setText(TimeFormat.format(txRx, FormatStyle.DEFAULT));

                        ProgressBar progressBar = (ProgressBar)eachReading.findViewById(R.id.top_apps_bar);

                        // Each row gets its own ClipDrawable, so the bar is filled in the row's
                        // color and clipped from the left to the progress value.
                        ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
                        mDrawable.getPaint().setColor(Color.parseColor(colors[i]));
                        ClipDrawable mProgress = new ClipDrawable(mDrawable, Gravity.LEFT,
                                ClipDrawable.HORIZONTAL);
                        progressBar.setBackgroundColor(getResources().getColor(R.color.lightGrey));
                        progressBar.setProgressDrawable(mProgress);
                        progressBar.setProgress(txRxPercent);

                        ImageView nextButton = (ImageView)eachReading.findViewById(R.id.top_apps_next_iv);
                        // The arrow image carries the name as its tag, which openAppDetails reads
                        // back.
                        nextButton.setTag(appName);

                        topAppsLayout.addView(eachReading);
                    }
                }

                // Keeps the last index so the Others row can take the next color.
                colorindex = i;
            }

            /**
             * Check if the total available usage is greater then the top four arrTopApps
             */
            long delta = Math.abs(total - max);
            // delta is the absolute difference between the chart maximum and the listed sum. When
            // the listed sum is not positive and equals the maximum (for example both 0), nothing
            // was used, so the no-data row is added.
            if(max <= 0 && delta <= 0) {
                View eachReading = LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.elem_apps_no_data, topAppsLayout, false);
                TextView tvNoData = (TextView)eachReading.findViewById(R.id.tv_apps_default);
                tvNoData.setText(getString(R.string.evnedex_apps_nodataavailable));
                topAppsLayout.addView(eachReading);
            }
            // Bytes the period counted outside the listed apps. Example: a maximum of 600 and a
            // listed sum of 400 give an Others row of 200, whose bar shows 100 minus the summed
            // row percentages.
            if(delta > 0)
            {
                View eachReading = LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.elem_apps_top_apps, topAppsLayout, false);

                ImageView icon = (ImageView)eachReading.findViewById(R.id.top_apps_icon);
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_other_apps));
                icon.setColorFilter(Color.parseColor(colors[colorindex + 1]));
                TextView title = (TextView)eachReading.findViewById(R.id.top_apps_title);
                title.setText(getResources().getString(R.string.evnedex_apps_others));

                TextView tvUsage = (TextView)eachReading.findViewById(R.id.top_apps_usage);
                tvUsage.setText(TimeFormat.format(delta, FormatStyle.DEFAULT));

                ProgressBar progressBar = (ProgressBar)eachReading.findViewById(R.id.top_apps_bar);

                ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
                mDrawable.getPaint().setColor(Color.parseColor(colors[colorindex + 1]));
                ClipDrawable mProgress = new ClipDrawable(mDrawable, Gravity.LEFT,
                        ClipDrawable.HORIZONTAL);
                progressBar.setBackgroundColor(getResources().getColor(R.color.lightGrey));
                progressBar.setProgressDrawable(mProgress);
                progressBar.setProgress(100 - percent);
                progressBar.invalidate();

                topAppsLayout.addView(eachReading);
            }

        }else {
            // With no list for this filter, any old rows are replaced by the no-data message.
            topAppsLayout.removeAllViews();
            View eachReading = LayoutInflater.from(getBaseContext()).inflate(
                    R.layout.elem_apps_no_data, topAppsLayout, false);
            TextView tvNoData = (TextView)eachReading.findViewById(R.id.tv_apps_default);
            tvNoData.setText(getString(R.string.evnedex_apps_nodataavailable));
            topAppsLayout.addView(eachReading);
        }
    }

    /**
     * Swaps the visible chart layout from prevType to nextType, marks only the matching button
     * selected, refills the list for nextType and records nextType as selectedType. It does
     * nothing when both types are equal.
     */
    private void switchType(UsageFilter prevType, UsageFilter nextType) {
        if(prevType.equals(nextType)) {
            return;
        }

        allButton.setSelected(false);
        wifiButton.setSelected(false);
        mobileButton.setSelected(false);

        Animation rightToLeftNextAnim = null;
        Animation leftToRightNextAnim = null;
        // Direction follows enum order: an equal or higher ordinal uses the
        // slide_out_left/slide_in_left pair, and a lower one uses the right-hand pair.
        boolean forward = prevType.ordinal() <= nextType.ordinal() ? true : false;
        if(forward) {
            rightToLeftNextAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_out_left);
            leftToRightNextAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_in_left);
            // The incoming view's animation starts 200 ms after the outgoing one.
            leftToRightNextAnim.setStartOffset(200);
        } else {
            rightToLeftNextAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_out_right);
            leftToRightNextAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_in_right);
            leftToRightNextAnim.setStartOffset(200);
        }

        // Hide the previous selected view with animation
        switch(prevType) {
            case ALL:
                allLayout.startAnimation(rightToLeftNextAnim);
                allLayout.setVisibility(View.GONE);
                break;
            case MOBILE:
                mobileLayout.startAnimation(rightToLeftNextAnim);
                mobileLayout.setVisibility(View.GONE);
                break;
            case WIFI:
                wifiLayout.startAnimation(rightToLeftNextAnim);
                wifiLayout.setVisibility(View.GONE);
                break;
        }

        // Show the next selected view with animation
        switch(nextType) {
            case ALL:
                allLayout.setVisibility(View.VISIBLE);
                allLayout.startAnimation(leftToRightNextAnim);
                break;
            case MOBILE:
                mobileLayout.setVisibility(View.VISIBLE);
                mobileLayout.startAnimation(leftToRightNextAnim);
                break;
            case WIFI:
                wifiLayout.setVisibility(View.VISIBLE);
                wifiLayout.startAnimation(leftToRightNextAnim);
                break;
        }

        // Button state and list follow the new type; default falls back to ALL for any other enum
        // value.
        switch(nextType) {
            case ALL:
                allButton.setSelected(true);
                populateTopApps(UsageFilter.ALL);
                break;
            case MOBILE:
                mobileButton.setSelected(true);
                populateTopApps(UsageFilter.MOBILE);
                break;
            case WIFI:
                wifiButton.setSelected(true);
                populateTopApps(UsageFilter.WIFI);
                break;
            default:
                allButton.setSelected(true);
                populateTopApps(UsageFilter.ALL);
        }

        // Later clicks pass this as prevType, so it must name the layout now visible.
        selectedType = nextType;
    }

    /**
     * Fills all the slices on the pie chart
     * @param arrApps The arrApps to display
     * @param chart The pie chart view
     * @param type The type of usage to display (all, mobile or wifi)
     * @param max the value that would be 100% of the chart
     */
    private static void fillPieChart(ArrayList arrApps, PieChartView chart, int type, long max)
    {

        // Clearing first lets this run on every resume without piling up slices.
        chart.clearSlices();
        if(arrApps != null && !arrApps.isEmpty())
        {

            long total = 0;
            //add app slices
            for(Iterator i = arrApps.iterator(); i.hasNext();)
            {
                final AppTraffic am = (AppTraffic)i.next();
                long value = 0;
                // type is compared against TrafficQuery's int constants; anything other than
                // mobile or Wi-Fi counts both byte fields.
                if(type == TrafficQuery.TYPE_MOBILE)
                {
                    value = am.mobileBytes;
                } else
                {
                    if(type == TrafficQuery.TYPE_WIFI)
                    {

                        value = am.wifiBytes;
                    } else
                    {
                        value = am.mobileBytes +am.wifiBytes;
                    }
                }
                total += value;

                // Apps with zero bytes for this type get no slice.
                if(value > 0)
                {

                    chart.addSlice(new PieSlice(value));
                }
            }

            // no usage at all: draw a grey slice
            if(total <= 0)
            {
                PieSlice ps = new PieSlice(100);

                ps.setColor(new Integer(Color.GRAY));
                chart.addSlice(ps);
            }
            /**
             * Fill the rest up to the 100% value with a new slice.
             */
            if(max - total > 0)
            {
                // Example: max 500 and an app total of 300 add a 200 slice, so the apps fill
                // 300/500 of the circle. When total is 0, both the gray 100 slice and a slice of
                // max are present, so gray covers 100/(100+max).
                chart.addSlice(new PieSlice(max - total));
            }

            // addSlice does not redraw, so the new angles show only after this.
            chart.invalidate();
        } else
        {
            // nothing to show in the piechart
            // draw a completely grey circle
            PieSlice ps = new PieSlice(100);
            ps.setColor(new Integer(Color.GRAY));
            chart.addSlice(ps);
            chart.invalidate();
        }
    }

    /**
     * Lets the normal view hierarchy handle every event first, then also offers it to the swipe
     * detector when it falls inside scrollView's hit rectangle. It returns the detector's result,
     * not the hierarchy's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        super.dispatchTouchEvent(ev);
        // pass the events to the gesture detector
        // a return value of true means the detector is handling it
        // a return value of false means the detector didn't
        // recognize the event
        Rect outRect = new Rect();
        scrollView.getHitRect(outRect);
        if(outRect.contains((int) ev.getX(), (int) ev.getY()))
        {
            return gestureDetector.onTouchEvent(ev);
        } else
        {
            return false;
        }
    }

    /**
     * Click handler for the three type buttons; any other id is ignored.
     */
    public void onBtnClick(View view)
    {
        int id = view.getId();
        if(id == R.id.apps_chart_type_all)
        {
            switchType(selectedType, UsageFilter.ALL);
        } else
        {
            if(id == R.id.apps_chart_type_mobile)
            {
                switchType(selectedType, UsageFilter.MOBILE);
            } else
            {
                if(id == R.id.apps_chart_type_wifi)
                {
                    switchType(selectedType, UsageFilter.WIFI);
                }
            }
        }
    }

    /**
     * Binds the views, asks Monitoring to refresh app traffic and builds the gesture detector;
     * data loading is left to onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        Monitoring.getInstance().refreshAppTraffic();

        allChart = (PieChartView)findViewById(R.id.apps_pie_chart_all);
        mobileChart = (PieChartView)findViewById(R.id.apps_pie_chart_mobile);
        wifiChart = (PieChartView)findViewById(R.id.apps_pie_chart_wifi);

        allLayout = findViewById(R.id.apps_pie_chart_all_layout);
        mobileLayout = findViewById(R.id.apps_pie_chart_mobile_layout);
        wifiLayout = findViewById(R.id.apps_pie_chart_wifi_layout);

        allButton = (Button)findViewById(R.id.apps_chart_type_all);
        // ALL starts selected, matching selectedType's initial value.
        allButton.setSelected(true);
        mobileButton = (Button)findViewById(R.id.apps_chart_type_mobile);
        wifiButton = (Button)findViewById(R.id.apps_chart_type_wifi);

        allValueText = (TextView)findViewById(R.id.apps_pie_chart_all_value);
        mobileValueText = (TextView)findViewById(R.id.apps_pie_chart_mobile_value);
        wifiValueText = (TextView)findViewById(R.id.apps_pie_chart_wifi_value);

        topAppsLayout = (LinearLayout)findViewById(R.id.apps_chart_top_apps);

        switchType(selectedType, UsageFilter.ALL);

        packageManager = getPackageManager();

        scrollView = findViewById(R.id.apps_scrollview);
        // Swipes reach this detector through dispatchTouchEvent.
        gestureDetector = new GestureDetector(this, new SwipeGestureListener(this));
        touchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return gestureDetector.onTouchEvent(event);
            }
        };
    }

    /**
     * Runs on every return to the screen, so the period, lists, totals, charts and list are
     * rebuilt from current data each time.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        tracker = AnalyticsSession.getInstance(this);
        tracker.start();

        usageStore = new TrafficQuery();
        if(usageStore != null)
        {
            CallUsageCounter currentUsage = SnapshotRegistry.getInstance().getCurrentUsage();
            period = currentUsage.getPeriodType();
            String customerPeriod;

            // Period type 3 is labelled by its day count plus the days string; other types use the
            // counter's label.
            if(period == 3) {
                customerPeriod = currentUsage.getDayCount() + " " +  getString(R.string.evnedex_usage_days);
            } else {
                customerPeriod = currentUsage.getLabel();
            }

            String content = getString(R.string.evnedex_apps) + " - " + customerPeriod;

            ((TextView) findViewById(R.id.apps_header)).setText(content);

            // Only the first four entries per type are kept, and every later total, chart and row
            // is based on them.
            allApps = topFour(usageStore.query(period, TrafficQuery.TYPE_ALL));
            mobileApps = topFour(usageStore.query(period, TrafficQuery.TYPE_MOBILE));
            wifiApps = topFour(usageStore.query(period, TrafficQuery.TYPE_WIFI));

            // Below, stats[1] is used as the mobile period total and stats[0] as the Wi-Fi total.
            long[] stats = PeriodStats.getTotals(period, false);

            allTotal = sumUsage(allApps, UsageFilter.ALL);
            wifiTotal = sumUsage(wifiApps, UsageFilter.WIFI);
            mobileTotal = sumUsage(mobileApps, UsageFilter.MOBILE);

            // Each maximum is at least the listed sum, so chart remainders are never negative.
            // Example: a mobile period total of 500 MB with a listed sum of 300 MB gives mobileMax
            // 500 MB.
            mobileMax = stats[1] > mobileTotal ? stats[1] : mobileTotal;
            wifiMax = stats[0] > wifiTotal ? stats[0] : wifiTotal;
            // The ALL maximum is the sum of the two per-type maxima, not derived from allTotal.
            allMax = mobileMax + wifiMax;

            final Context cxt = getApplicationContext();
            allValueText.setText(SpeedTestFormatter.formatBytes(cxt, allMax, 1));
            mobileValueText.setText(SpeedTestFormatter.formatBytes(cxt, mobileMax, 1));
            wifiValueText.setText(SpeedTestFormatter.formatBytes(cxt, wifiMax, 1));

            fillPieChart(allApps, allChart, TrafficQuery.TYPE_ALL, allMax);
            fillPieChart(mobileApps, mobileChart, TrafficQuery.TYPE_MOBILE, mobileMax);
            fillPieChart(wifiApps, wifiChart, TrafficQuery.TYPE_WIFI, wifiMax);

            // Refreshes the list for whichever type was showing before the pause.
            populateTopApps(selectedType);
        }
    }

    /**
     * Starts AppDetailsActivity with the view's tag as LIST_POSITION and the current period as
     * LIST_PERIOD; AppDetailsActivity matches the tag against package names and names to pick the
     * row to scroll to.
     */
    public void openAppDetails(View view)
    {
        new StringBuilder().append(view.getTag());
        // The cast expects a String tag, such as the name populateTopApps puts on each row's
        // arrow; a null tag passes through as null.
        final String tag = (String) view.getTag();
        Intent appActivity = new Intent(this, AppDetailsActivity.class);
        appActivity.putExtra("LIST_POSITION", tag);
        appActivity.putExtra("LIST_PERIOD", period);
        startActivity(appActivity);
    }
}
