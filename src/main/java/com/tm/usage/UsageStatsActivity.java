/*
 * Shows mobile usage statistics for data, voice or SMS, for home or roaming use, as chosen by the
 * intent extras. onCreate reads the view type and derives statsType and the starting chartMode.
 * onResume sets the labels and reads the current period from the matching snapshot. It then draws
 * three charts and fills two summary panels (the current period and a fixed day period, each
 * against a previous period), and finally applies chartMode. setChartMode shows at most one chart
 * at a time, and onBtnClick moves chartMode between its four states.
 */
package com.tm.usage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.tm.charts.AnalyticsSession;
import com.tm.charts.ChartBuilder;
import com.tm.monitoring.Monitoring;
import com.tm.monitoring.PeriodStats;
import com.tm.monitoring.StatsRegistry;
import com.tm.util.ActivityNavigator;
import com.tm.util.TimeFormat;

import java.util.HashMap;

import org.achartengine.GraphicalView;

public class UsageStatsActivity extends Activity {
    /**
     * Extra for view type used for intent
     */
    protected static String viewTypeExtra = "VIEW_TYPE";
    /**
     * Extra for roaming flag used for intent
     */
    protected static String roamingExtra = "VIEW_ROAMING";

    /**
     * Toggle buttons whose selected state mirrors chartMode; every setChartMode call rewrites both
     * states.
     */
    Button chartType1Button;
    Button chartType2Button;

    /**
     * Chart containers: chartView1 and chartView2 receive the single-direction charts and
     * chartView3 the combined one (see showChartsForType); setChartMode keeps at most one of them
     * visible.
     */
    View chartView1;
    View chartView2;
    View chartView3;

    /**
     * Holds the raw mode value, not its mapped case. It is used as a 1-based index into
     * ChartTypeMap.MODE_CASES, so it must stay at least 1 and within that array. onCreate
     * overwrites it for known view types, and onBtnClick overwrites it after each click.
     */
    int chartMode = ChartModes.FIRST;

    /**
     * Intent view type; its numbers match drawChart's chart types: 0-2 combined chart, 3/5/7 first
     * chart, 4/6/8 second chart.
     */
    private int viewType;
    /**
     * 0 data, 1 voice, 2 SMS; derived from viewType in onCreate and used to pick charts, summary
     * binders and labels.
     */
    private int statsType;
    private boolean roaming = false;

    /**
     * Returns null instead of calling the registry when no registry instance exists; drawChart
     * passes that null to the chart builder as its data.
     */
    private static HashMap getMobileStats(int dataPeriod, boolean roaming) {
        if (StatsRegistry.getInstance() != null) {
            return StatsRegistry.getDataUsage(dataPeriod, roaming);
        } else {
            return null;
        }
    }

    /**
     * Turns a chart mode into visibility: at most one chart container is shown, and the button
     * states are set to match.
     */
    private void setChartMode(int chartType) {
        // Everything is reset first, so each case below only has to switch one chart and its
        // buttons on.
        chartView1.setVisibility(View.GONE);
        chartView2.setVisibility(View.GONE);
        chartView3.setVisibility(View.GONE);
        chartType1Button.setSelected(false);
        chartType2Button.setSelected(false);
        // The mapped case decides: 2 shows the first chart, 3 the second, and 4 the combined chart
        // with both buttons selected. Any other case, such as 1, leaves all three charts hidden
        // and neither button selected.
        switch (ChartTypeMap.MODE_CASES[chartType - 1]) {
            case 2:
                chartView1.setVisibility(View.VISIBLE);
                chartType1Button.setSelected(true);
                break;
            case 3:
                chartView2.setVisibility(View.VISIBLE);
                chartType2Button.setSelected(true);
                break;
            case 4:
                chartView3.setVisibility(View.VISIBLE);
                chartType1Button.setSelected(true);
                chartType2Button.setSelected(true);
                break;
        }
        // Stores the raw value, so the next click maps it again through MODE_CASES.
        chartMode = chartType;
    }

    /**
     * Fills one summary panel with data volumes for dataPeriod and for lastDataPeriod, after
     * binding the period and type labels.
     */
    private void bindMobileStats(int dataPeriod, int lastDataPeriod,
                                 View view, boolean roaming) {
        ActivityNavigator.bindPeriodLabels(dataPeriod, view);

        ActivityNavigator.bindTypeLabels(statsType, view);

        // While roaming, the first period row is hidden unless the period is 2, which is the fixed
        // period of the day panel. For example, a roaming panel bound with period 0 loses that
        // row.
        if (roaming && dataPeriod != 2) {
            view.findViewById(R.id.stats_period1_layout)
                    .setVisibility(View.GONE);
        }

        // Values are written only when a Monitoring instance exists; otherwise the panel keeps the
        // text it already had.
        if (Monitoring.getInstance() != null) {
            long incomingData, outgoingData;
            // Index 0 is incoming and index 1 outgoing; below, the first value row gets outgoing
            // and the second incoming, each formatted as a data size.
            long[] currentData = PeriodStats.getDataTotals(dataPeriod, roaming);

            incomingData = currentData[0];
            outgoingData = currentData[1];

            long incomingLastData, outgoingLastData;
            long[] lastData = PeriodStats.getDataTotals(lastDataPeriod, roaming);

            incomingLastData = lastData[0];
            outgoingLastData = lastData[1];

            ((TextView) view
                    .findViewById(R.id.period_stats_current_value_1_value))
                    .setText(TimeFormat.formatDataSize(outgoingData));
            ((TextView) view
                    .findViewById(R.id.period_stats_last_value_1_value))
                    .setText(TimeFormat.formatDataSize(outgoingLastData));

            ((TextView) view
                    .findViewById(R.id.period_stats_current_value_2_value))
                    .setText(TimeFormat.formatDataSize(incomingData));
            ((TextView) view
                    .findViewById(R.id.period_stats_last_value_2_value))
                    .setText(TimeFormat.formatDataSize(incomingLastData));
        }
    }

    /**
     * Draws all three charts for one stats type, each with its own chart type: first chart 3/5/7,
     * second 4/6/8, combined 0/1/2. All three are drawn even when hidden, so switching modes only
     * changes visibility. Unknown types draw nothing.
     */
    private void showChartsForType(int type, int dataPeriod, boolean roaming) {
        switch (type) {
            case 0: //Default/Data
                drawChart(chartView1, 3, dataPeriod, roaming);
                drawChart(chartView2, 4, dataPeriod, roaming);
                drawChart(chartView3, 0, dataPeriod, roaming);
                break;
            case 1: //Voice
                drawChart(chartView1, 5, dataPeriod, roaming);
                drawChart(chartView2, 6, dataPeriod, roaming);
                drawChart(chartView3, 1, dataPeriod, roaming);
                break;
            case 2: //Sms
                drawChart(chartView1, 7, dataPeriod, roaming);
                drawChart(chartView2, 8, dataPeriod, roaming);
                drawChart(chartView3, 2, dataPeriod, roaming);
                break;
        }
    }

    /**
     * Builds one chart with a fresh ChartBuilder, puts it into the container chartviewR inside
     * chartView, and writes the builder's two axis labels.
     */
    private void drawChart(View chartView, int chartType, int dataPeriod,
                           boolean roaming) {
        ViewGroup mobileBarViews = chartView
                .findViewById(R.id.chartviewR);

        ChartBuilder chartBuilder = new ChartBuilder(
                getApplicationContext());

        // Clearing first keeps repeated onResume calls from stacking charts in the same container.
        if (mobileBarViews != null)
            mobileBarViews.removeAllViews();

        GraphicalView graphicalView = null;
        switch (chartType) {
            case 0:
            case 3:
            case 4: // Data usage
                // Data charts use getMobileStats, which may hand the builder null; voice and SMS
                // below apply the same registry check inline.
                graphicalView = chartBuilder.createDataChart(chartType, dataPeriod,
                        getMobileStats(dataPeriod, roaming));
                break;
            case 1:
            case 5:
            case 6:
                graphicalView = chartBuilder.createVoiceChart(chartType, dataPeriod,
                        (StatsRegistry.getInstance() != null) ? StatsRegistry.getVoiceUsage(
                                dataPeriod, roaming) : null);
                break;
            case 2:
            case 7:
            case 8:
                graphicalView = chartBuilder.createSmsChart(chartType, dataPeriod,
                        (StatsRegistry.getInstance() != null) ? StatsRegistry.getSmsUsage(
                                dataPeriod, roaming) : null);
                break;
            // Chart types outside 0-8 fall back to a data chart.
            default:
                graphicalView = chartBuilder.createDataChart(chartType, dataPeriod,
                        getMobileStats(dataPeriod, roaming));
        }
        // Labels are read from the builder after the create call, and they are written even when
        // no chart view came back.
        String leftLabel = chartBuilder.getLeftLabel();
        String rightLabel = chartBuilder.getRightLabel();
        ((TextView) chartView.findViewById(R.id.leftlabel)).setText(leftLabel);
        ((TextView) chartView.findViewById(R.id.rightlabel))
                .setText(rightLabel);

        // A null chart adds nothing, so the container stays empty after the clear above.
        if (graphicalView != null) {
            mobileBarViews.addView(graphicalView);
            mobileBarViews.bringToFront();
        }
    }

    /**
     * Data path: takes the period from the data snapshot (roaming or home), then rebuilds the
     * charts and panels for statsType with that period.
     */
    private void refreshUsage(boolean roaming) {
        final SnapshotRegistry snapshotReg = SnapshotRegistry.getInstance();
        final UsageSnapshot newSnap = (roaming) ? snapshotReg.getRoamingDataSnapshot() : snapshotReg.getDataSnapshot();
        final int dataPeriod = newSnap.period;

        showChartsForType(statsType, dataPeriod, roaming);
        updateUsageViews(statsType, dataPeriod, roaming);
    }

    /**
     * Maps a period to the one shown as its last values in the summary panels: 0→5, 1→6, 2→7, 3→8,
     * and anything else →9. For example, period 1 is compared against period 6.
     */
    private static int mapDataPeriod(int dataPeriod) {
        switch (dataPeriod) {
            case 0:
                return 5;
            case 1:
                return 6;
            case 2:
                return 7;
            case 3:
                return 8;
            default:
                return 9;
        }
    }

    /**
     * Voice version of the summary panel; it shows durations with counts, using the same labels
     * and roaming rule as bindMobileStats.
     */
    private void bindStatsFormatted(int dataPeriod, int lastDataPeriod,
                                    View view, boolean roaming) {
        ActivityNavigator.bindPeriodLabels(dataPeriod, view);

        ActivityNavigator.bindTypeLabels(statsType, view);

        if (roaming && dataPeriod != 2) {
            view.findViewById(R.id.stats_period1_layout)
                    .setVisibility(View.GONE);
        }
        if (Monitoring.getInstance() != null) {
            int incomingCount;
            int outgoingCount;
            int incomingData;
            int outgoingData;

            // Voice totals: index 0 is the incoming count, 1 the incoming duration, 3 the outgoing
            // count and 4 the outgoing duration; index 2 is not read. Each row shows the formatted
            // duration followed by the count in parentheses, so a count of 3 ends in " (3)";
            // incoming fills the first row.
            int currentCountsAndData[] = PeriodStats
                    .getVoiceTotals(dataPeriod, roaming);
            incomingCount = currentCountsAndData[0];
            outgoingCount = currentCountsAndData[3];
            incomingData = currentCountsAndData[1];
            outgoingData = currentCountsAndData[4];

            int incomingCountLast;
            int outgoingCountLast;
            int incomingDataLast;
            int outgoingDataLast;

            int lastCountsAndData[] = PeriodStats
                    .getVoiceTotals(lastDataPeriod, roaming);

            incomingCountLast = lastCountsAndData[0];
            outgoingCountLast = lastCountsAndData[3];
            incomingDataLast = lastCountsAndData[1];
            outgoingDataLast = lastCountsAndData[4];

            ((TextView) view
                    .findViewById(R.id.period_stats_current_value_1_value))
                    .setText(TimeFormat.formatDuration(incomingData) + " ("
                            + incomingCount + ")");
            ((TextView) view
                    .findViewById(R.id.period_stats_last_value_1_value))
                    .setText(TimeFormat.formatDuration(incomingDataLast) + " ("
                            + incomingCountLast + ")");
            ((TextView) view
                    .findViewById(R.id.period_stats_current_value_2_value))
                    .setText(TimeFormat.formatDuration(outgoingData) + " ("
                            + outgoingCount + ")");
            ((TextView) view
                    .findViewById(R.id.period_stats_last_value_2_value))
                    .setText(TimeFormat.formatDuration(outgoingDataLast) + " ("
                            + outgoingCountLast + ")");
        }
    }

    /**
     * Fills both summary panels: usage_period gets the snapshot period against its mapped last
     * period, and usage_day gets fixed period 2.
     */
    private void updateUsageViews(int statsType, int dataPeriod,
                                  boolean roaming) {
        final View usagePeriodView = findViewById(R.id.usage_period);
        final View usageDayView = findViewById(R.id.usage_day);

        switch (statsType) {
            case 0: // Mobile Data Usage
                bindMobileStats(dataPeriod, mapDataPeriod(dataPeriod),
                        usagePeriodView, roaming);
                // The day panel always compares period 2 with 7, which equals mapDataPeriod(2).
                bindMobileStats(2, 7, usageDayView, roaming);
                break;
            case 1: // Mobile Voice Usage
                bindStatsFormatted(dataPeriod, mapDataPeriod(dataPeriod),
                        usagePeriodView, roaming);
                bindStatsFormatted(2, 7, usageDayView, roaming);
                break;
            case 2: // Mobile Sms Usage
                bindStatsCount(dataPeriod, mapDataPeriod(dataPeriod),
                        usagePeriodView, roaming);
                bindStatsCount(2, 7, usageDayView, roaming);
                break;
            // Unknown stats types are shown as data.
            default:
                bindMobileStats(dataPeriod, mapDataPeriod(dataPeriod),
                        usagePeriodView, roaming);
                bindMobileStats(2, 7, usageDayView, roaming);
                break;
        }
    }

    /**
     * SMS version of the summary panel; it shows plain message counts, using the same labels and
     * roaming rule as the other binders.
     */
    private void bindStatsCount(int dataPeriod, int lastDataPeriod,
                                View view, boolean roaming) {
        ActivityNavigator.bindPeriodLabels(dataPeriod, view);

        ActivityNavigator.bindTypeLabels(statsType, view);

        if (roaming && dataPeriod != 2) {
            view.findViewById(R.id.stats_period1_layout)
                    .setVisibility(View.GONE);
        }

        if (Monitoring.getInstance() != null) {
            int incomingCount;
            int outgoingCount;

            // Index 0 is incoming and 1 outgoing; incoming goes in the first row and outgoing in
            // the second, via Integer.toString.
            int currentCounts[] = PeriodStats.getSmsTotals(dataPeriod, roaming);
            incomingCount = currentCounts[0];
            outgoingCount = currentCounts[1];

            int incomingCountLast;
            int outgoingCountLast;

            int lastCounts[] = PeriodStats
                    .getSmsTotals(lastDataPeriod, roaming);

            incomingCountLast = lastCounts[0];
            outgoingCountLast = lastCounts[1];

            ((TextView) view
                    .findViewById(R.id.period_stats_current_value_1_value))
                    .setText(Integer.toString(incomingCount));
            ((TextView) view
                    .findViewById(R.id.period_stats_last_value_1_value))
                    .setText(Integer.toString(incomingCountLast));
            ((TextView) view
                    .findViewById(R.id.period_stats_current_value_2_value))
                    .setText(Integer.toString(outgoingCount));
            ((TextView) view
                    .findViewById(R.id.period_stats_last_value_2_value))
                    .setText(Integer.toString(outgoingCountLast));
        }
    }

    /**
     * Each button toggles its own chart on or off, treating the four cases as two flags, and both
     * flags on shows the combined chart. For example, with only the first chart showing, pressing
     * button 2 gives both. The state is read through MODE_CASES, so chartMode must hold a valid
     * 1-based index. Clicks on other views do nothing.
     */
    public void onBtnClick(View v) {
        int id = v.getId();

        if (id == R.id.usage_chart_type_1) {
            switch (ChartTypeMap.MODE_CASES[chartMode - 1]) {
                case 1:// None => first chart
                    setChartMode(ChartModes.FIRST);
                    break;
                case 2:// First chart => none
                    setChartMode(ChartModes.NONE);
                    break;
                case 3:// Second chart => both
                    setChartMode(ChartModes.BOTH);
                    break;
                case 4:// Both => second chart
                    setChartMode(ChartModes.SECOND);
                    break;
            }
        } else if (id == R.id.usage_chart_type_2) {
            switch (ChartTypeMap.MODE_CASES[chartMode - 1]) {
                case 1:// None => second chart
                    setChartMode(ChartModes.SECOND);
                    break;
                case 2:// First chart => both
                    setChartMode(ChartModes.BOTH);
                    break;
                case 3:// Second chart => none
                    setChartMode(ChartModes.NONE);
                    break;
                case 4:// Both => first chart
                    setChartMode(ChartModes.FIRST);
                    break;
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_usage_stats_tm61);

        chartType1Button = (Button) findViewById(R.id.usage_chart_type_1);
        chartType2Button = (Button) findViewById(R.id.usage_chart_type_2);

        chartView1 = findViewById(R.id.chartview1);
        chartView2 = findViewById(R.id.chartview2);
        chartView3 = findViewById(R.id.chartview3);

        Intent intent = getIntent();

        // finish() only requests closing, so the method still runs to the end. With the extra
        // absent, getIntExtra returns 0 and the data view is set up.
        if (!intent.hasExtra(viewTypeExtra)) {
            finish();
        }

        if (intent.hasExtra(roamingExtra)) {
            roaming = intent.getBooleanExtra(roamingExtra, false);
        }

        viewType = intent.getIntExtra(viewTypeExtra, 0);

        // View types outside these three groups leave statsType at its default of 0 (data).
        if (viewType == 0 || viewType == 3 || viewType == 4) {
            statsType = 0;
        }
        if (viewType == 1 || viewType == 5 || viewType == 6) {
            statsType = 1;
        }
        if (viewType == 2 || viewType == 7 || viewType == 8) {
            statsType = 2;
        }

        // View types 0-2 open on the combined chart, 3/5/7 on the first and 4/6/8 on the second;
        // any other value keeps the field default FIRST.
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                chartMode = ChartModes.BOTH;
                break;
            case 3:
            case 5:
            case 7:
                chartMode = ChartModes.FIRST;
                break;
            case 4:
            case 6:
            case 8:
                chartMode = ChartModes.SECOND;
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to the activity, so labels, charts and panels
        // are rebuilt each time.
        super.onResume();
        AnalyticsSession.getInstance(this).track();

        int viewTypeKeep = viewType;
        viewType = (viewType != 0) ? viewType : 0;

        // The button labels follow statsType; for other values the buttons keep their layout text.
        switch (statsType) {
            case 0: // Data
                chartType1Button.setText(R.string.evnedex_usage_mobile);
                chartType2Button.setText(R.string.evnedex_usage_wifi);
                break;
            case 1: // Voice
                chartType1Button.setText(R.string.evnedex_usage_outgoing);
                chartType2Button.setText(R.string.evnedex_usage_incoming);
                break;
            case 2: // Sms
                chartType1Button.setText(R.string.evnedex_usage_sent);
                chartType2Button.setText(R.string.evnedex_usage_received);
                break;
        }

        final int typePassed = statsType;
        String typeValue = "";
        final TextView subTitle = findViewById(R.id.txtPeriod);

        switch (typePassed) {
            case 0: // Data
                typeValue = getString(R.string.evnedex_usage_data);
                break;
            case 1: // Voice
                typeValue = getString(R.string.evnedex_usage_voice);
                break;
            case 2: // Sms
                typeValue = getString(R.string.evnedex_wizard_sms);
                break;
        }

        // While roaming, the subtitle adds a roaming suffix after the type name.
        subTitle.setText((roaming) ? typeValue + " - " + getString(R.string.evnedex_usage_roaming) : typeValue);

        // Each group takes its period from its own snapshot: data through refreshUsage, and voice
        // and SMS from the voice or SMS snapshot, roaming or home. Values in no group are handled
        // as data.
        switch (viewTypeKeep) {
            case 0:
            case 3:
            case 4:
                refreshUsage(roaming);
                break;
            case 1:
            case 5:
            case 6:
                final boolean isRoaming = roaming;
                final SnapshotRegistry snapshotReg = SnapshotRegistry
                        .getInstance();
                final UsageSnapshot newSnap = (isRoaming) ? snapshotReg
                        .getRoamingVoiceSnapshot() : snapshotReg.getVoiceSnapshot();
                final int dataPeriod = newSnap.period;

                showChartsForType(statsType, dataPeriod, isRoaming);
                updateUsageViews(statsType, dataPeriod, isRoaming);

                break;
            case 2:
            case 7:
            case 8:
                final boolean isRoamingHybrid = roaming;
                final SnapshotRegistry snapshotRegHybrid = SnapshotRegistry
                        .getInstance();
                final UsageSnapshot newSnapHybrid = (isRoamingHybrid) ? snapshotRegHybrid
                        .getRoamingSmsSnapshot() : snapshotRegHybrid
                        .getSmsSnapshot();
                final int dataPeriodHybrid = newSnapHybrid.period;

                showChartsForType(statsType, dataPeriodHybrid,
                        isRoamingHybrid);
                updateUsageViews(statsType, dataPeriodHybrid, isRoamingHybrid);

                break;
            default: // Default
                refreshUsage(roaming);
        }

        switch (viewTypeKeep) {
            case 3:
            case 5:
            case 7:
                chartType1Button.setSelected(true);
                break;
            case 4:
            case 6:
            case 8:
                chartType2Button.setSelected(true);
                break;
        }

        // chartMode is applied last, so chart visibility and both button states follow it after
        // every resume.
        setChartMode(chartMode);

        // Roaming data shows no chart toggles. It also hides the second value rows in both panels,
        // which hold incoming data in bindMobileStats, while the chart mode set above stays in
        // effect.
        if (roaming && statsType == 0) {
            chartType1Button.setVisibility(View.GONE);
            chartType2Button.setVisibility(View.GONE);

            final View usagePeriodView = findViewById(R.id.usage_period);

            usagePeriodView
                    .findViewById(R.id.period_stats_current_value_2).setVisibility(View.GONE);
            usagePeriodView
                    .findViewById(R.id.period_stats_current_value_2_value).setVisibility(View.GONE);
            usagePeriodView
                    .findViewById(R.id.period_stats_last_value_2).setVisibility(View.GONE);
            usagePeriodView
                    .findViewById(R.id.period_stats_last_value_2_value).setVisibility(View.GONE);

            final View usageDayView = findViewById(R.id.usage_day);

            usageDayView
                    .findViewById(R.id.period_stats_current_value_2).setVisibility(View.GONE);
            usageDayView
                    .findViewById(R.id.period_stats_current_value_2_value).setVisibility(View.GONE);
            usageDayView
                    .findViewById(R.id.period_stats_last_value_2).setVisibility(View.GONE);
            usageDayView
                    .findViewById(R.id.period_stats_last_value_2_value).setVisibility(View.GONE);
        }
    }
}
