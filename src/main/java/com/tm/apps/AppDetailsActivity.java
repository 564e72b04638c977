/*
 * Lists every app's traffic for a period and scrolls to the app passed in. onResume reads the
 * period and the selected name from the intent, refreshes traffic through Monitoring, and labels
 * the header by the period's group. It then hands the list to AppDetailsAdapter and posts a
 * delayed scroll.
 */
package com.tm.apps;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.tm.analytics.AnalyticsSession;
import com.tm.traffic.AppTrafficRecord;
import com.tm.traffic.LimitPeriod;
import com.tm.monitoring.Monitoring;
import com.tm.monitoring.PeriodStats;

import java.util.List;

public class AppDetailsActivity extends ListActivity
{   
    AnalyticsSession tracker;

    private ListView listView;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_details);	
		
		listView = getListView();
	}


    @Override
    public void onResume() {
        super.onResume();
        
        tracker = AnalyticsSession.getInstance(this);
        tracker.start();
        
        // Fetch period/selected data
        Intent i = getIntent();
		// Period defaults to 0 when absent; selected is null when no app was passed, which leaves
		// the scroll at the top.
		int period = i.getIntExtra("LIST_PERIOD", 0);
		String selected = i.getStringExtra("LIST_POSITION");
		
		// Populate list and header
		LimitPeriod lim = PeriodStats.getLimitPeriod(period);
		
		Monitoring controller = Monitoring.getInstance();
		controller.refreshAppTraffic();
		List arrData= controller.getAppTraffic();
		
		TextView header = (TextView) findViewById(R.id.apps_header);
		String subHeader = "";
		String[] sArr = getApplicationContext().getResources().getStringArray(R.array.evnedex_limit_periods);
		
		// A null LimitPeriod falls back to the first label, as do the month periods and the
		// default case.
		if (lim == null) {
			subHeader = sArr[0];
		} else {
			switch (lim) {
				case TODAY:
				case YESTERDAY:
					subHeader = sArr[2];
					break;
				case CURRENTMONTH:
				case LASTMONTH:
					subHeader = sArr[0];
					break;
				case CURRENTWEEK:
				case LASTWEEK:
					subHeader = sArr[1];
					break;
				case CURRENTCUSTOMER:
				case PAST30DAYS:
					subHeader = sArr[3];
					break;
				default:
					subHeader = sArr[0];
			}
		}
		
		header.setText(getString(R.string.evnedex_apps) + " - " + subHeader);
			
		setListAdapter(new AppDetailsAdapter(this, arrData, lim));
    	
    	// Scroll to position (delay to give list time to be populated)
	    int pos = 0;
		if (selected != null) {
			// The first entry whose package name or name equals the selected string wins; with no
			// match, pos stays 0.
			for (int c = 0; c < arrData.size(); c++) {
				AppTrafficRecord m = (AppTrafficRecord) arrData.get(c);
				String pid1 = m.getPackageName();
				String pid2 = m.getName();
				if ((pid1 != null && pid1.equals(selected)) || (pid2 != null && pid2.equals(selected))) {
					pos = c;
					break;
				}
			}
		}
		
		if (pos >= arrData.size()) {
			pos = 0;
		}
		
		listView.postDelayed(new ScrollToPositionTask(this, pos), 100);
    }
}
