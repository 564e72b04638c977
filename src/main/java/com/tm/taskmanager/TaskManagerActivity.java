/*
 * Lists running app processes with their memory use and lets the user stop the selected ones.
 * onCreate binds a TaskAdapter to the tasks list and calls showDialogAndLoad, which opens a wait
 * dialog and runs loadTasks on a new thread. loadTasks filters and sorts the processes, replaces
 * tasks and posts uiUpdater to the UI thread. onClickStop asks the system to kill the background
 * processes of each selected package, then reloads the same way; onClickDelete only clears the
 * selection. tasks, totalMemory and processCount are written on the loader thread.
 */
package com.tm.taskmanager;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.evnedex.widget.R;
import com.tm.analytics.AnalyticsSession;
import com.tm.monitoring.Monitoring;
import com.tm.monitoring.Settings;
import com.tm.util.ActivityNavigator;
import com.tm.util.CountryCodeProvider;
import com.tm.util.DialogBuilder;
import com.tm.util.RORunningAppProcessInfo;
import com.tm.util.WaitDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Application task manager with kill (stop) processes functionality
 */
@SuppressWarnings("all")
public class TaskManagerActivity extends ListActivity {
	/**
	 * loadTasks sorts its result with this before publishing it as tasks.
	 */
	protected final static Comparator MEMORY_COMPARATOR = new MemoryComparator();
	protected int totalMemory;
	protected int processCount;
	protected List tasks;
	protected TaskAdapter adapter;
	protected ListView listView;
	protected AlertDialog dialog = null;
	private Runnable backgroundRunnable;
	/**
	 * The mode decides which wait dialog showDialogAndLoad opens; any other value opens none, but
	 * the load still runs.
	 */
	private int refreshMode = 1;
	private int stopMode = 2;

	/**
	 * Created once and reused by every postUpdate call.
	 */
	private final Runnable uiUpdater = new UpdateUiRunnable(this);

	private void showDialogAndLoad(final int startMode) {
		DialogBuilder builder = new DialogBuilder();

		// A refresh gets the plain wait dialog, while a stop gets a cancelable, indeterminate
		// dialog with the processing message.
		if (startMode == refreshMode) {
			dialog = WaitDialogHelper.create(this);
		} else if (startMode == stopMode) {
			String msg = getString(R.string.evnedex_taskmanager_processing);
			builder.setMessage(msg);
			builder.setIndeterminate();
			builder.setCancelable();
			dialog = WaitDialogHelper.create(this, builder);

		}
		// Each call creates a new LoadTasksRunnable on its own thread, so loading runs off the UI
		// thread.
		backgroundRunnable = new LoadTasksRunnable(this);
		new Thread(null, backgroundRunnable, "MagentoBackground").start();
	}

	/**
	 * Runs the UI updater on the UI thread.
	 */
	private void postUpdate() {
		runOnUiThread(uiUpdater);
	}

	/**
	 * Collects the running background and service processes of apps, sorts them and triggers a UI update with
	 * postUpdate().
	 */
	protected final void loadTasks() {
		try {
			List<TaskInfo> result = new ArrayList<TaskInfo>();
			PackageManager pckMan = getPackageManager();
			ActivityManager actMan = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List processes = CountryCodeProvider.getRunningProcesses();
			// processCount counts every returned process, including those filtered out below,
			// while totalMemory sums only the kept tasks.
			processCount = processes.size();
			totalMemory = 0;
			for (Iterator i = processes.iterator(); i.hasNext();) {
				RORunningAppProcessInfo process = (RORunningAppProcessInfo) i.next();
				try {
					// Keeps only application uids (10000 and up) whose importance is 400 or 300,
					// the platform's values for background and service processes.
					if (process != null && (process.uid >= 10000)
							&& (process.importance == 400 || process.importance == 300)) {
						// If building a TaskInfo throws, that process is skipped and the loop goes
						// on.
						TaskInfo task = new TaskInfo(pckMan, actMan, process);
						result.add(task);
						totalMemory += task.memory;
					}
				} catch (Exception e) {
				}
			}
			Collections.sort(result, MEMORY_COMPARATOR);
			tasks = result;
		} catch (Exception e) {
		}
		// postUpdate runs even when loading fails, in which case tasks keeps its previous list.
		postUpdate();
	}

	/**
	 * Called when the user has pushed the remove button. Deselects all tasks and triggers a UI update.
	 * 
	 * @param view
	 *            The button.
	 */
	public void onClickDelete(View view) {
		if (tasks != null) {
			for (Iterator i = tasks.iterator(); i.hasNext();) {
				TaskInfo task = (TaskInfo) i.next();
				task.selected = false;
			}
			postUpdate();
		}
	}

	/**
	 * Called when the user has pushed the kill button. Stops all selected applications and updates the list.
	 * 
	 * @param view
	 *            The button.
	 */
	public void onClickStop(View view) {
		if (tasks != null) {
			for (Iterator i = tasks.iterator(); i.hasNext();) {
				TaskInfo task = (TaskInfo) i.next();
				if (task.selected) {
					try {
						// The app's own process is skipped with a toast instead of being killed.
						if (android.os.Process.myPid() == task.processInfo.pid) {
							Toast.makeText(getBaseContext(), "Cannot kill own process.", Toast.LENGTH_LONG).show();
							continue;
						}
						ActivityManager myMan = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						// The package name comes first from appInfo, then from the first pkgList
						// entry, then from the uid's packages. If the uid maps to no package or to
						// several, the process name is used instead.
						String packageName = null;
						if (task.appInfo != null) {
							packageName = task.appInfo.packageName;
						} else if (task.processInfo.pkgList != null && task.processInfo.pkgList.length > 0) {
							packageName = task.processInfo.pkgList[0];
						} else {
							PackageManager pm = getPackageManager();
							int uid = task.processInfo.uid;
							String[] packageNames = pm.getPackagesForUid(task.processInfo.uid);
							if (packageNames == null || packageNames.length != 1) {
								packageName = task.processInfo.processName;
								new StringBuilder("   => did not get unique package name for uid ").append(uid)
										.append(", use process name ").append(packageName);
							} else if (packageNames.length == 1) {
								packageName = packageNames[0];
							}
						}
						// A failure for one task is caught, and the remaining selected tasks are
						// still handled.
						myMan.killBackgroundProcesses(packageName);
					} catch (Exception cause) {
						new StringBuilder("Could not kill ").append(task.name);
					}
				}
			}
		}
		// The list is reloaded with the processing dialog even when tasks is null or nothing was
		// selected.
		showDialogAndLoad(stopMode);
	}

	/**
	 * Initialises the activity by binding the ListViewAdapter to the List of applications.
	 * 
	 * @param icicle
	 *            The bundle for the persisted instance state.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		tasks = new ArrayList<TaskInfo>();
		setContentView(R.layout.activity_taskmanager);
		ActivityNavigator.init();
		WaitDialogHelper.initialize(this);
		Settings settings = Monitoring.getSettings();
		// The hint and ActivityNavigator.open run only when core.flag.tmplus is false.
		if (!settings.getBoolean("core.flag.tmplus", false)) {
			WaitDialogHelper.showHint(this);
			new ActivityNavigator().open(this);
		}
		ImageView refreshIV = (ImageView) findViewById(R.id.evnedex_tasks_refresh_iv);
		ImageView stopIV = (ImageView) findViewById(R.id.evnedex_tasks_stop_iv);
		// Same 80% icon alpha as on the summary screen, with a tint fallback below API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			refreshIV.setAlpha(204);
			stopIV.setAlpha(204);
		} else {
			refreshIV.setColorFilter(Color.parseColor("#CCFFFFFF"), PorterDuff.Mode.SRC_IN);
			stopIV.setColorFilter(Color.parseColor("#CCFFFFFF"), PorterDuff.Mode.SRC_IN);
		}

		AnalyticsSession.getInstance(this).track();
		// The adapter gets the empty list created above, and loadTasks later replaces the tasks
		// field with its sorted result.
		adapter = new TaskAdapter(this, tasks);
		setListAdapter(adapter);
		listView = getListView();
		try {
			showDialogAndLoad(refreshMode);
		} catch (Exception cause) {
		}
	}

	/**
	 * Called when we are being destroyed. Releases the icon callbacks of all tasks.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing each icon's callback stops the drawable from referring back to the view that
		// drew it.
		for (Iterator i = tasks.iterator(); i.hasNext();) {
			TaskInfo task = (TaskInfo) i.next();
			if (task.icon != null) {
				task.icon.setCallback(null);
			}
		}
	}
}
