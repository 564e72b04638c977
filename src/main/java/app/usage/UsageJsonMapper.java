/*
 * Shared Plan fields are written by serializeBase and read by parseRecord under fixed keys, with
 * enums stored by ordinal. The data and voice methods add their own keys on top of that record.
 * parseRecord picks the subclass from the stored type, and the typed parse methods then cast to
 * it.
 */
package app.usage;

import app.eventengine.Monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON serialization helpers for plans.
 */
class UsageJsonMapper
{
	/**
	 * Data and voice records share the "dir" and "off" key names. A record holds only one kind of
	 * plan, so the names never clash.
	 */
	private final String dirKey = "dir";
	private final String tfKey = "tf";
	private final String tnKey = "tn";
	private final String limitKey = "limit";
	private final String offKey = "off";
	private final String voiceDirKey = "dir";

	private final String conKey = "con";
	private final String limKey = "lim";
	private final String voiceOffKey = "off";

	private Plan parseRecord(org.json.JSONObject rec)
	{
		Plan plan = null;
		// A missing type reads as 0, which is DATA. An ordinal outside the enum throws
		// ArrayIndexOutOfBoundsException here, and the same holds for the other ordinal reads.
		Plan.PlanType type = Plan.PlanType.values()[rec.optInt("type", 0)];

		switch (type) {
			case DATA:
				plan = new DataPlan();
				break;
			case VOICE:
				plan = new VoicePlan();
				break;
		}

		plan.setRoaming(Plan.RoamingType.values()[rec.optInt("loc", 0)]);

		plan.setPeriodType(Plan.PeriodType.values()[rec.optInt("bs", 0)]);

		plan.setStartTime(rec.optLong("startts", 0));

		// serializeBase writes getDaysElapsed under this key. For MONTH and WEEK plans that is the
		// computed period length, for example 7 for a week, rather than the stored day count.
		plan.setNumberOfDays(rec.optInt("numday"));

		plan.setId(rec.optLong("id", 0));

		plan.setWarnPercent(rec.optInt("warnperc"));

		plan.setWarningSent(rec.optInt("warnreached", 0) == 1);

		plan.setLimitReached(rec.optInt("limitreached", 0) == 1);

		plan.setSubId(rec.optInt("subId", -1));

		return plan;
	}

	private JSONObject serializeBase(Plan plan) throws org.json.JSONException
	{
		JSONObject rec = new JSONObject();
		rec.put("type", plan.getPlanType().ordinal());
		rec.put("loc", plan.getRoaming().ordinal());
		rec.put("bs", plan.getPeriodType().ordinal());
		rec.put("startts", plan.getStartTime());
		rec.put("numday", plan.getDaysElapsed());
		rec.put("id", plan.getId());
		rec.put("warnperc", plan.getWarnPercent());
		rec.put("warnreached", plan.isWarningSent() ? 1 : 0);
		rec.put("limitreached", plan.isLimitReached() ? 1 : 0);
		rec.put("subId", plan.getSubId());
		return rec;
	}

	DataPlan parseData(JSONObject plandata)
	{
		DataPlan plan = (DataPlan) parseRecord(plandata);
		plan.setDirection(DataPlan.DataDirection.values()[plandata.optInt(dirKey, 0)]);
		plan.setNetwork(DataPlan.Network.values()[plandata.optInt(conKey, 0)]);
		// A missing data limit reads as -1, the same value DataPlan starts with.
		plan.setLimit(plandata.optLong(limKey, -1));
		plan.setOffset(plandata.optLong(offKey, 0));
		return plan;
	}

	VoicePlan parseVoice(JSONObject rec)
	{
		VoicePlan plan = (VoicePlan) parseRecord(rec);
		plan.setCallDirection(VoicePlan.CallDirection.values()[rec.optInt(voiceDirKey, 0)]);
		// A missing voice limit reads as 0, which VoicePlan.hasZeroLimit treats as zero, so
		// neither the warning nor the limit fires for it.
		plan.setLimit(rec.optLong(limitKey, 0));
		plan.setOffset(rec.optLong(offKey, 0));
		plan.getTariffCounter().setMinimum(rec.optInt(tfKey, 0));
		plan.getTariffCounter().setStep(rec.optInt(tnKey, 0));
		return plan;
	}

	JSONObject serializeData(DataPlan plan)
	{
		JSONObject rec = new JSONObject();
		// If serializeBase throws, the empty object is returned. A later error returns the partly
		// filled record. In both cases the error is only logged.
		try {
			rec = serializeBase(plan);
			rec.put(dirKey, plan.getDirection().ordinal());
			rec.put(conKey, plan.getNetwork().ordinal());
			rec.put(limKey, plan.getLimit());
			rec.put(offKey, plan.getOffset());
		} catch (JSONException e) {
			Monitor.logError(e);
		}
		return rec;
	}

	JSONObject serializeVoice(VoicePlan plan)
	{
		JSONObject rec = new JSONObject();
		try {
			rec = serializeBase(plan);
			rec.put(voiceDirKey, plan.getCallDirection().ordinal());
			rec.put(limitKey, plan.getLimit());
			rec.put(offKey, plan.getOffset());
			rec.put(tfKey, plan.getTariffCounter().getMinimum());
			rec.put(tnKey, plan.getTariffCounter().getStep());
		} catch (JSONException e) {
			Monitor.logError(e);
		}
		return rec;
	}
}
