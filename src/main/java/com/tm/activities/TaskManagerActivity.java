/*
 * Task list screen that loads running tasks through TaskController, shows them in a RecyclerView
 * sorted by name or size, and lets the user multi-select and kill them. onResume builds a fresh
 * empty adapter, shows the progress bar and starts loading. Results come back through the
 * showTasks, showSummary and showEmptyState overrides. The selection tracker is shared with the
 * adapter and with the action-mode callback, which drives count updates and killSelected.
 */
package com.tm.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.a.a.a.b;
import com.evnedex.widget.R;
import com.tm.adapter.TaskManagerAdapter;
import com.tm.util.ByteFormatter;
import com.tm.util.tasks.IPresentKillProgress;
import com.tm.util.tasks.IPresentUpdate;
import com.tm.util.tasks.SelectionActionModeCallback;
import com.tm.util.tasks.TaskController;
import com.tm.view.MaterialProgressBar;
import com.tm.view.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskManagerActivity extends TMActivity implements IPresentUpdate, IPresentKillProgress
{

	@Override
	public final void showEmptyState()
	{
		// The title falls back to the plain tasks title because no summary applies.
		getToolbar().setTitle(R.string.title_activity_tasks);
		progressBar.setVisibility(View.GONE);
		final TextView errorText = (TextView) ButterKnife.findById(this, R.id.tv_task_error);
		errorText.setText(R.string.task_no_tasks_available);
		errorText.setVisibility(View.VISIBLE);
		getToolbar().getMenu().clear();
		// The flag makes onCreateOptionsMenu skip the tasks menu, and the line above clears any
		// menu already shown.
		noTasks = true;
	}


	@Override
	public final void showSummary(int numAppTasks, long appMemory, long freeMemory)
	{
		final String appMb = ByteFormatter.formatSize(
				this, appMemory, 0);
		final String title = String.format(
				getString(R.string.task_tasks), numAppTasks, appMb);
		getToolbar().setTitle(title);
		// A free-memory value of -1 leaves the free-memory text untouched, so it stays hidden
		// unless an earlier call showed it.
		if (freeMemory != -1)
		{
			final String freeMB = ByteFormatter.formatSize(this,
					freeMemory, 0);
			final String freeMemoryText = getString(R.string.task_free_memory) + " " + freeMB;
			freeMemView.setVisibility(View.VISIBLE);
			freeMemView.setText(freeMemoryText);
		}
	}


	@Override
	public final void showTasks(List tasks)
	{
		// Null or empty lists and calls before onResume has created the adapter are ignored,
		// leaving the progress bar as it was.
		if (adapter != null && tasks != null && !tasks.isEmpty())
		{
			// The incoming list is sorted in place with the current order before the adapter
			// receives it.
			sortTasks(tasks, sortOrder);
			adapter.setItems(tasks);
			adapter.notifyDataSetChanged();
			if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final int getNavigationId()
	{
		return 5;
	}

	private RecyclerView				taskList;

	private TextView					freeMemView;

	private MaterialProgressBar			progressBar;

	private TaskManagerAdapter			adapter;

	private SelectionActionModeCallback	actionMode;

	/**
	 * Name order is the default until the menu changes it.
	 */
	private int							sortOrder	= SortOrder.NAME;

	/** Tracker for multi-selection */
	private b							selection	= new b();

	/** Swipe to refresh */
	protected SwipeRefreshLayout		refreshLayout;

	private boolean						noTasks		= false;

	public final void startSelection()
	{
		// The callback receives the shared selection and this activity.
		actionMode = new SelectionActionModeCallback(selection, this);
		startSupportActionMode(actionMode);
	}

	@Override
	public final void endSelection()
	{
		actionMode = null;
		selection.b();
		adapter.notifyDataSetChanged();
	}

	public final void updateSelectionCount()
	{
		if (actionMode != null)
		{
			// Only updates while an action mode is active; after endSelection there is no callback
			// to update.
			actionMode.setSelectedCount(adapter.getSelectedItems().size());
		}
	}

	@Override
	public final void killSelected()
	{
		// Selected items are read and killed before endSelection resets selection state, and only
		// then is the list reloaded.
		progressBar.setVisibility(View.VISIBLE);
		TaskController.killTasks(getApplicationContext(),
				adapter.getSelectedItems());
		endSelection();
		TaskController.loadTasks(getApplicationContext(), this);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_manager);

		// Only the list, the free-memory text and the refresh layout are looked up here; the
		// progress bar and the adapter are set up in onResume.
		taskList = ButterKnife.findById(this, R.id.recyclerview);

		freeMemView = ButterKnife.findById(this, R.id.free_mem);

		refreshLayout = ButterKnife.findById(this, R.id.swipe_refresh_layout);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		if (!noTasks)
		{
			getMenuInflater().inflate(R.menu.menu_tasks, menu);
			return true;
		}
		else
		{
			// When there are no tasks, no menu is inflated, so the sort and select items are
			// unavailable.
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.menu_sort_size:
		{
			setSortOrder(SortOrder.SIZE);
			return true;
		}
		case R.id.menu_sort_name:
		{
			setSortOrder(SortOrder.NAME);
			return true;
		}
		case R.id.menu_select_tasks:
		{
			startSelection();
			return true;

		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Each resume creates a new empty adapter sharing the same selection tracker, then reloads
		// tasks into it.
		taskList.setLayoutManager(new LinearLayoutManager(this));

		adapter = new TaskManagerAdapter(this, new ArrayList<>(), selection);
		taskList.addItemDecoration(new DividerDecoration(this));
		taskList.setAdapter(adapter);

		progressBar = ButterKnife.findById(this, R.id.wait_for);
		progressBar.setVisibility(View.VISIBLE);

		// The activity is passed both as context and as the receiver of the load results.
		TaskController.loadTasks(this, this);

		refreshLayout.setOnRefreshListener(new RefreshListener(this));
	}


	private void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
		// Re-sorts the items already in the adapter and redraws without reloading tasks.
		sortTasks(adapter.getItems(), this.sortOrder);
		adapter.notifyDataSetChanged();
	}

	private void sortTasks(List tasks, int sortOrder)
	{
		// Any order other than NAME uses the size comparator.
		if (sortOrder == SortOrder.NAME)
		{
			Collections.sort(tasks, new NameComparator(this));
		}
		else
		{
			Collections.sort(tasks,
					new SizeComparator(this));
		}
	}
}
