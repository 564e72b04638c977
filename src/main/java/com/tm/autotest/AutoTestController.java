/*
 * Runs a configured list of automated test tasks on alarms. start registers this receiver for each
 * task's action and arms the alarms. onReceive matches each alarm broadcast back to its task by
 * id, then builds the task's log entry, watcher and execution. Progress arrives through
 * taskStarted, taskAborted and taskFinished, which notify listeners, store log entries in the
 * result log, record start and stop times in preferences and, in sequential mode, arm the next
 * task. A wake lock is held according to the config and each task's needs. setConfig must come
 * before start; cancelAll and reset undo the arming.
 */
package com.tm.autotest;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.tm.monitoring.AppContextHolder;
import com.tm.storage.prefs.LocationStateTracker;
import com.tm.storage.prefs.PrefsEditor;
import com.tm.util.AlarmUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoTestController extends BroadcastReceiver implements TaskListener
{
	private Context context;
	private AutoTestConfig config;
	private ResultLog log;
	private TaskCallback callback;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Listeners that receive every task event through notifyListeners. cancelAll empties the list.
	 */
	private List<TaskListener> listeners;
	/**
	 * Suffixes appended to a task type's toString to form preference keys. For example, a type
	 * printed as WAIT gets the keys WAIT_start_ts and WAIT_stop_ts.
	 */
	private String startSuffix = "_start_ts";
	private String stopSuffix = "_stop_ts";
	/**
	 * Static, so notifyListeners is serialized across all controller instances, not just this one.
	 */
	private static final Object lock = new Object();

	/**
	 * Constructor of autoTestController
	 */
	public AutoTestController()
	{
		this.wakeLock = null;
		// Used to register and unregister this receiver. Wake locks and alarm intents fetch the
		// context again on their own.
		this.context = AppContextHolder.getContext();
		this.log = new ResultLog();
		this.listeners = new ArrayList<TaskListener>();
	}

	/**
	 * Does nothing without a config or with no tasks. The receiver is registered for every task
	 * action before any alarm is armed.
	 */
	public final void start()
	{
		if (config != null)
		{
			List<AutoTask> tasks = config.tasks;
			if (tasks != null && !tasks.isEmpty())
			{
				IntentFilter filter = new IntentFilter();
				for (AutoTask task : tasks)
				{
					filter.addAction(task.getAction());
				}
				if (this.context != null)
				{
					this.context.registerReceiver(this, filter);
				}

				if (config.keepAwake)
				{
					acquireWakeLock();
				}

				// Sequential mode arms only the first task; later ones are armed by scheduleNext
				// when the previous one finishes or aborts. Otherwise every task is armed now and
				// re-armed by onReceive after each run.
				if (config.sequential)
				{
					AutoTask firstTask = tasks.get(0);
					scheduleAlarm(firstTask);
				}
				else
				{
					for (AutoTask task : tasks)
					{
						scheduleAlarm(task);
					}
				}

				this.log.configInfo = config.getInfo();
				// Both timestamps of every task are set to the current time here, so the start and
				// stop keys begin equal.
				for (AutoTask task : tasks)
				{
					recordStart(task);
					recordStop(task);
				}
			}
		}
	}

	/**
	 * Calls cancelAll before clearing the list, because cancelAll walks config.tasks to rebuild
	 * each alarm intent; with an empty list it would cancel nothing.
	 */
	public final void reset()
	{
		if (config != null)
		{
			AutoTestConfig currentConfig = config;
			cancelAll();
			if (currentConfig.tasks != null && !currentConfig.tasks.isEmpty())
			{
				currentConfig.tasks.clear();
			}
			currentConfig.sequential = false;
		}
		LocationStateTracker.setState("");
	}

	/**
	 * Cancels all scheduled task alarms and stops listening for them.
	 */
	final void cancelAll()
	{
		// Does nothing without a config or when the task list is empty.
		if (config != null)
		{
			List<AutoTask> tasks = config.tasks;
			if (tasks != null && !tasks.isEmpty())
			{
				for (AutoTask task : tasks)
				{
					// Rebuilding the intent the same way as scheduleAlarm gives a PendingIntent
					// that matches the armed one, because matching uses the action and request
					// code rather than the extras. AlarmManager.cancel then removes that alarm.
					PendingIntent pndIntent = createAlarmIntent(task);
					if (pndIntent != null)
					{
						AlarmUtil.getAlarmManager().cancel(pndIntent);
					}
					new StringBuilder("canceled alarm for task: ").append(task.type.toString());
				}

				// unregisterReceiver throws when this receiver is not registered, for example when
				// start never ran. The exception is reported and the rest of the cleanup still
				// runs.
				try
				{
					if (context != null)
					{
						context.unregisterReceiver(this);
					}
				}
				catch (Exception e)
				{
					AppContextHolder.reportException(e);
				}

				if (!listeners.isEmpty())
				{
					listeners.clear();
				}

				clearTimestamps();

				// Released when the config keeps the device awake or when a lock is still held
				// from a task that needed one.
				if (config.keepAwake || this.wakeLock != null)
				{
					releaseWakeLock();
				}
			}
		}

	}

	/**
	 * Zeroes both timestamp keys for every task type, not only the configured ones.
	 */
	private void clearTimestamps()
	{
		PrefsEditor pEditor = new PrefsEditor();
		AutoTaskType[] types = AutoTaskType.all();
		for (AutoTaskType type : types)
		{
			pEditor.putLong(type.toString() + startSuffix, 0l);
			pEditor.putLong(type.toString() + stopSuffix, 0l);
			pEditor.commit();
		}
	}

	@Override
	public final void taskStarted(AutoTask task)
	{
		if (task != null)
		{
			notifyListeners(TaskAction.STARTED, task);

			task.started = true;
			task.logEntry.update(task);

			new StringBuilder("task started: ").append(task.logEntry.describe());

			recordStart(task);

			if (callback != null)
			{
				callback.onTaskEvent(task, TaskEvent.STARTED);
			}
		}
	}

	/**
	 * Sets given task as aborted.
	 * 
	 * @param task
	 *            - given task.
	 */
	@Override
	public final void taskAborted(AutoTask task)
	{
		// Does nothing when the task or the log is null. The updated log entry is stored before
		// task.reset runs, so the entry is filled from the task's state before the reset.
		if (this.log != null && task != null)
		{
			notifyListeners(TaskAction.ABORTED, task);

			task.done = true;
			task.logEntry.update(task);

			this.log.addEntry(task.logEntry);
			new StringBuilder("task aborted - addLogEntry: ").append(task.logEntry.describe());

			task.reset();

			// In sequential mode the following task is armed here, so an aborted task still
			// advances the chain.
			if (config.sequential)
			{
				scheduleNext(task);
			}

			recordStop(task);

			// Drops the wake lock only if this task needed one and the config does not keep the
			// device awake.
			releaseWakeLockIfNeeded(task, config);

			if (callback != null)
			{
				callback.onTaskEvent(task, TaskEvent.ABORTED);
			}
		}
	}

	/**
	 * Returns the result log.
	 * 
	 * @return - ResultLog object.
	 */
	public final ResultLog getLog()
	{
		return this.log;
	}

	/**
	 * Sets given task as finished.
	 * 
	 * @param task
	 *            - given task.
	 */
	@Override
	public final void taskFinished(AutoTask task)
	{
		// Follows the same steps as taskAborted, ending with a FINISHED event to the callback.
		if (this.log != null && task != null)
		{
			notifyListeners(TaskAction.FINISHED, task);

			task.done = true;
			task.logEntry.update(task);

			this.log.addEntry(task.logEntry);
			new StringBuilder("task finished - addLogEntry: ").append(task.logEntry.describe());

			task.reset();

			if (this.config.sequential)
			{
				scheduleNext(task);
			}

			recordStop(task);

			releaseWakeLockIfNeeded(task, config);

			if (callback != null)
			{
				callback.onTaskEvent(task, TaskEvent.FINISHED);
			}
		}
	}

	/**
	 * Notifies listeners that the given task was updated.
	 * 
	 * @param task
	 *            - given task.
	 */
	@Override
	public final void taskUpdated(AutoTask task)
	{
		// Only forwards the event to listeners; the task, the log and the timestamps are left
		// unchanged.
		if (task != null)
		{
			notifyListeners(TaskAction.UPDATED, task);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			String action = intent.getAction();
			AutoTask nextTask = null;
			if (action != null)
			{
				boolean isConfigContainsTask = false;
				if (config != null)
				{
					List<AutoTask> tasks = config.tasks;
					if (tasks != null && !tasks.isEmpty())
					{
						for (AutoTask task : tasks)
						{
							if (task.getAction().equals(action))
							{
								isConfigContainsTask = true;
								break;
							}
						}
					}
				}
				if (isConfigContainsTask && intent.hasExtra("TASK_EXTRA"))
				{
					final long taskId = intent.getLongExtra("TASK_EXTRA", 0);

					if (config != null)
					{
						List<AutoTask> tasks = config.tasks;
						if (tasks != null && !tasks.isEmpty())
						{
							for (AutoTask task : tasks)
							{
								if (task.id == taskId)
								{
									nextTask = task;
									break;
								}
							}
						}
					}

					if (nextTask != null)
					{
						AutoTestConfig currentConfig = this.config;

						// The lock is taken before the task runs. acquireWakeLock replaces any
						// lock already held, so at most one is held.
						if (nextTask.needsWakeLock || currentConfig.keepAwake)
						{
							acquireWakeLock();
						}

						TaskWatcher watcher = null;

						// Each type gets its own kind of log entry, set before tryBlock because
						// tryBlock writes the blocking task into it. A blocked or already running
						// task is aborted at once instead of run.
						switch (nextTask.type)
						{
							case DELAYED:
								ProcessLogEntry log = new ProcessLogEntry(nextTask);
								nextTask.logEntry = log;
								if (tryBlock(nextTask))
								{
									DelayedTask timeWatcher = new DelayedTask(this, nextTask);
									watcher = new TaskWatcher(new StartRunnable(this, timeWatcher));
									watcher.delayedTask = timeWatcher;
								}
								else
								{
									taskAborted(nextTask);
								}
								break;

							case WAIT:
								ServiceLogEntry newLog = new ServiceLogEntry(nextTask);
								nextTask.logEntry = newLog;
								if (tryBlock(nextTask))
								{
									WaitTask timeWatcher = new WaitTask(this, nextTask);
									watcher = new TaskWatcher(new AbortRunnable(this, timeWatcher));
									watcher.waitTask = timeWatcher;
								}
								else
								{
									taskAborted(nextTask);
								}
								break;

							case TIMEOUT:
								DefaultLogEntry defaultLog = new DefaultLogEntry(nextTask);
								nextTask.logEntry = defaultLog;
								if (tryBlock(nextTask))
								{
									TimeoutTask timeWatcher = new TimeoutTask(this, nextTask);
									watcher = new TaskWatcher(new FinishRunnable(this, timeWatcher));
									watcher.timeoutTask = timeWatcher;
								}
								else
								{
									taskAborted(nextTask);
								}
								break;
							// Other types get only a log entry and no watcher, so the execution
							// created below is not executed for them.
							default:
								DefaultLogEntry log2 = new DefaultLogEntry(nextTask);
								nextTask.logEntry = log2;
								break;
						}

						nextTask.watcher = watcher;

						TaskExecution exec = new TaskExecution(this, nextTask);
						nextTask.execution = exec;
						// The watcher starts before the execution, and only when one was built.
						if (watcher != null)
						{
							watcher.start();
							exec.execute();
						}

						// In parallel mode the task re-arms its own alarm after each run;
						// sequential mode leaves that to scheduleNext.
						if (!config.sequential)
						{
							scheduleAlarm(nextTask);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			AppContextHolder.reportException(e);
		}
	}

	/**
	 * Returns false if the task is already running or, in sequential mode,
	 * another started task has not ended yet (the task is then marked as blocked).
	 */
	private boolean tryBlock(AutoTask task)
	{
		boolean res = true;
		boolean sortedSteps = false;
		if (this.config != null)
		{
			sortedSteps = config.sequential;
		}

		if (!task.started)
		{
			if (!sortedSteps)
			{
				return res;
			}

			AutoTask blockedBy = null;

			if (config != null)
			{
				if (config.tasks != null && !config.tasks.isEmpty())
				{
					for (AutoTask t : config.tasks)
					{
						if (t.started && !t.done)
						{
							blockedBy = t;
							break;
						}
					}
				}
			}

			if (blockedBy == null)
			{
				return res;
			}

			task.logEntry.blockedByType = blockedBy.type;
			task.logEntry.blockedById = blockedBy.id;
			task.state = AutoTaskState.BLOCKED;
		}

		return false;
	}

	/**
	 * Arms the task after the given one, wrapping from the last to the first. For example, with
	 * three tasks, ending index 2 arms index 0. A task not in the list gives indexOf -1, which
	 * also arms index 0.
	 */
	private void scheduleNext(AutoTask task)
	{
		if (task != null && config != null)
		{
			List<AutoTask> tasks = config.tasks;
			if (tasks != null && !tasks.isEmpty())
			{
				final int taskIndex = tasks.indexOf(task);
				if (taskIndex == tasks.size() - 1)
				{
					AutoTask firstTask = tasks.get(0);
					scheduleAlarm(firstTask);
				}
				else
				{
					AutoTask next = tasks.get(taskIndex + 1);
					scheduleAlarm(next);
				}
			}
		}
	}

	/**
	 * Writes the current wall-clock time under the task type's start key, so tasks of the same
	 * type share one key.
	 */
	private void recordStart(AutoTask task)
	{
		PrefsEditor pEditor = new PrefsEditor();
		pEditor.putLong(task.type.toString() + startSuffix, System.currentTimeMillis());
		pEditor.commit();
	}

	private void recordStop(AutoTask task)
	{
		PrefsEditor pEditor = new PrefsEditor();
		pEditor.putLong(task.type.toString() + stopSuffix, System.currentTimeMillis());
		pEditor.commit();
	}

	/**
	 * Uses request code 1 and flags 0 for every task. The task id travels as the TASK_EXTRA long
	 * that onReceive looks up.
	 */
	private static PendingIntent createAlarmIntent(AutoTask task)
	{
		Intent i = new Intent(task.getAction());
		i.putExtra("TASK_EXTRA", task.id);
		return PendingIntent.getBroadcast(AppContextHolder.getContext(), 1, i, 0);
	}

	private static void scheduleAlarm(AutoTask task)
	{
		long scheduleTime = task.scheduleTime;
		PendingIntent alarmIntent = createAlarmIntent(task);
		AlarmUtil.setAlarm(alarmIntent, scheduleTime);
	}

	/**
	 * Runs cancelAll while the field still holds the previous config, so that config's alarms,
	 * receiver and timestamps are cleared before switching. The new config must be non-null.
	 */
	public final void setConfig(AutoTestConfig config)
	{
		cancelAll();
		this.config = config;
		config.init();
	}

	/**
	 * Releasing any held lock first means repeated calls never stack locks. Failures, such as a
	 * missing wake lock permission, are reported rather than thrown.
	 */
	private void acquireWakeLock()
	{
		try
		{
			PowerManager pwrManager = (PowerManager) AppContextHolder.getContext().getSystemService(Context.POWER_SERVICE);

			if (pwrManager != null)
			{
				releaseWakeLock();
				if (this.wakeLock == null)
				{
					this.wakeLock = pwrManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "APC Sequence Wakelock");
					this.wakeLock.acquire();
				}
			}
		}
		catch (Exception e)
		{
			AppContextHolder.reportException(e);
		}
	}

	/**
	 * Clears the field after release, so a non-null wakeLock always means a lock is held.
	 */
	private void releaseWakeLock()
	{
		try
		{
			if (this.wakeLock != null)
			{
				this.wakeLock.release();
				this.wakeLock = null;
			}
		}
		catch (Exception e)
		{
			AppContextHolder.reportException(e);
		}
	}

	private void releaseWakeLockIfNeeded(AutoTask task, AutoTestConfig config)
	{
		if (task.needsWakeLock && !config.keepAwake)
		{
			releaseWakeLock();
		}
	}

	public final void setCallback(TaskCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * action is one of the TaskAction constants; any other value notifies nobody. Each listener
	 * receives the matching callback in list order while the shared lock is held.
	 */
	private void notifyListeners(int action, AutoTask task)
	{
		synchronized (lock)
		{
			if (!this.listeners.isEmpty())
			{
				for (TaskListener listener : this.listeners)
				{
					switch (action)
					{
						case TaskAction.STARTED:
							listener.taskStarted(task);
							break;
						case TaskAction.ABORTED:
							listener.taskAborted(task);
							break;
						case TaskAction.FINISHED:
							listener.taskFinished(task);
							break;
						case TaskAction.UPDATED:
							listener.taskUpdated(task);
							break;
					}
				}
			}
		}
	}
}
