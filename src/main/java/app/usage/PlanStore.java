/*
 * Keeps data plans and voice plans as two JSON array strings, converting each element to and from
 * a plan through UsageJsonMapper. Loads go through parseArray, which gives an empty array for a
 * missing or unparsable string, so a load returns an empty list rather than failing.
 */
package app.usage;

import app.eventengine.Monitor;
import prefs.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles persistence of plans to AppPreferences.
 */
class PlanStore
{
	private UsageJsonMapper mapper = new UsageJsonMapper();

	private JSONArray parseArray(String data)
	{
		JSONArray arr = new JSONArray();
		if (data != null && data.length() > 0) {
			try {
				arr = new JSONArray(data);
			} catch (JSONException e) {
				Monitor.logError(e);
			}
		}
		return arr;
	}

	void clear()
	{
		// Only the data plan string is emptied; the voice plan string stays as it was.
		AppPreferences.setLimitsData("");
	}

	List loadDataPlans()
	{
		List plans = new ArrayList();
		JSONArray arr = parseArray(AppPreferences.getLimitsData());
		try {
			plans = new ArrayList();
			// A bad element logs the error and ends the loop, so the plans read before it are
			// still returned.
			for (int i = 0; i < arr.length(); i++) {
				DataPlan plan = mapper.parseData(arr.getJSONObject(i));
				plans.add(plan);
			}
		} catch (JSONException e) {
			Monitor.logError(e);
		}
		return plans;
	}

	List loadVoicePlans()
	{
		List plans = new ArrayList();
		JSONArray arr = parseArray(AppPreferences.getLimitsVoice());
		try {
			plans = new ArrayList();
			for (int i = 0; i < arr.length(); i++) {
				VoicePlan plan = mapper.parseVoice(arr.getJSONObject(i));
				plans.add(plan);
			}
		} catch (JSONException e) {
			Monitor.logError(e);
		}
		return plans;
	}

	void saveDataPlans(List plans)
	{
		// A null or empty list writes nothing and the old string is kept; emptying the store goes
		// through clear instead.
		if (plans != null && !plans.isEmpty()) {
			JSONArray arr = new JSONArray();
			for (Object pl : plans) {
				DataPlan plan = (DataPlan) pl;
				arr.put(mapper.serializeData(plan));
			}
			AppPreferences.setLimitsData(arr.toString());
		}
	}

	void saveVoicePlans(List plans)
	{
		if (plans != null && !plans.isEmpty()) {
			JSONArray arr = new JSONArray();
			for (Object pl : plans) {
				VoicePlan plan = (VoicePlan) pl;
				arr.put(mapper.serializeVoice(plan));
			}
			AppPreferences.setLimitsVoice(arr.toString());
		}
	}
}
