package com.tm.monitoring;

import android.location.Location;
import android.util.Base64;

import com.tm.util.Tools;
import com.tm.util.ToolsApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks, for each radio type, the scheduled task whose time window and lat/lon box contain the
 * given moment and position; the getters return only what the last update() chose.
 */
public class TMScheduler {

	long loadTs;

	TMScheduledTask	currentMobile	= null;
	TMScheduledTask	currentWifi		= null;

	final ArrayList<TMScheduledTask>	tasks			= new ArrayList<TMScheduledTask> ();


	/**
	 * Adds the task.
	 * 
	 * @param task
	 *            the task
	 */
	public void addTask(final TMScheduledTask task) {
		tasks.add(task);
	}


	public void clear() {
		tasks.clear();
	}


	/**
	 * Gets the task mobile.
	 * 
	 * @param ts
	 *            the ts
	 * @return the task mobile
	 */
	public TMScheduledTask getTaskMobile(final long ts) {
		// Window is half-open here: a task is not returned at ts == end, although update() accepts
		// that moment.
		return currentMobile != null && currentMobile.begin <= ts && ts < currentMobile.end ? currentMobile : null;
	}


	/**
	 * Gets the task wifi.
	 * 
	 * @param ts
	 *            the ts
	 * @return the task wifi
	 */
	public TMScheduledTask getTaskWifi(final long ts) {
		return currentWifi != null && currentWifi.begin <= ts && ts < currentWifi.end ? currentWifi : null;
	}


	public void load() {
		final long now = System.currentTimeMillis();
		loadTs = Tools.currentDayTs(now);

		final long start = loadTs;
		// 24 hours in milliseconds from the start of the current day.
		final long stop = loadTs + 86400000L; // add a full day

		final TMScheduledTask[] array = TMCoreMediator.sME.dataHelper.getTasks(start, stop);
		// A null or empty result keeps the tasks already in memory.
		if (array != null && array.length > 0) {
			tasks.clear(); // we clear all tasks now, because we have new input from db

			for (final TMScheduledTask t : array) tasks.add(t);
		}

		final Location loc = ToolsApi.getLatestLocation();
		if (loc != null) {
			// Without a location fix the previous selection stays in place.
			update(now, loc.getLatitude(), loc.getLongitude());
		}

		// we remove tasks that are already old:
		TMCoreMediator.sME.dataHelper.removeTasks(loadTs);
	}


	/**
	 * Store.
	 * 
	 * @param json
	 *            the json
	 */
	public static void store(final JSONObject json) {

		try {
			final JSONArray array = json.getJSONArray("tasks");
			final int len = array.length();
			for (int idx = 0; idx < len; idx++) {
				// Each item has its own try, so a malformed item is reported and skipped while the
				// rest are still stored.
				try {
					final JSONObject item = array.getJSONObject(idx);

					String type = "";
					if (item.has("type")) {
						type = item.getString("type");
					}
					String name = "";
					if (item.has("name")) {
						name = item.getString("name");
					}
					String identifier = "";
					if (item.has("id")) {
						identifier = item.getString("id");
					}

					long start = 0L;
					if (item.has("start")) {
						start = item.getLong("start");
					}
					int duration = 0;
					if (item.has("dur")) {
						duration = item.getInt("dur");
					}
					// dur is in minutes, e.g. dur 90 gives end = start + 5,400,000 ms; a missing
					// start or dur defaults to 0, so end can equal start.
					final long end = start + duration * 60000;

					// scramble all content:
					byte[] buffer = item.toString().getBytes();
					// The whole item, not just the extracted columns, is scrambled and
					// Base64-encoded into the data column.
					Tools.ScrambleBitwise(buffer, 0, buffer.length, -8526607216885045059L);
					buffer = Base64.encode(buffer, Base64.NO_WRAP);

					final String data = new String(buffer);

					TMCoreMediator.sME.dataHelper.insertTask(type, name, identifier, start, end, data);
				}
				catch (final Exception e) {
					TMCoreMediator.sME.onException(e);
				}
			}
		}
		catch (final Exception e) {
			TMCoreMediator.sME.onException(e);
		}

	}


	/**
	 * Update.
	 * 
	 * @param ts
	 *            the ts
	 * @param lat
	 *            the lat
	 * @param lon
	 *            the lon
	 */
	public void update(final long ts, final double lat, final double lon) {

		TMScheduledTask tempMobile = null;
		TMScheduledTask tempWifi = null;

		final int size = tasks.size();
		for (int idx = 0; idx < size; idx++) {
			final TMScheduledTask task = tasks.get(idx);

			if (task.hasBounding) {
				if (task.begin <= ts && ts <= task.end) { // time is good
					final double deltaLat = Math.abs(task.centerLat - lat);
					final double deltaLon = Math.abs(task.centerLon - lon);
					// Box test per axis in degrees, not a distance.
					if (deltaLat <= task.radiusLat && deltaLon <= task.radiusLon) { // position is good
						if ("m".equals(task.rattype)) {
							tempMobile = task;
						}
						else if ("w".equals(task.rattype)) {
							tempWifi = task;
						}
						else {
							// Any rattype other than "m" or "w", including null, covers both
							// radios.
							tempMobile = task;
							tempWifi = task;
						}

					}
				}
			}

			// A later match replaces an earlier one for the same radio until both radios have a
			// task; then the scan stops.
			if (tempMobile != null && tempWifi != null) {
				break;
			}
		}

		// Set to null when nothing matched, so the getters then return null.
		currentMobile = tempMobile;
		currentWifi = tempWifi;
	}

}
