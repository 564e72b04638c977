/*
 * Turns one scheduled-task JSON object into fields, converting minute values to milliseconds. A
 * missing key leaves 0, false or an empty string. A parse exception goes to
 * TMCoreMediator.sME.onException and leaves later fields unset.
 */
package com.tm.monitoring;

import org.json.JSONObject;

public class TMScheduledTask {
	final JSONObject jsonData;
	String type;
	String name;
	String identifier;

	boolean hasBounding;
	double centerLat;
	double centerLon;
	double radiusLat;
	double radiusLon;

	String rattype;

	boolean hasConnTestInterval;
	int connTestInterval;

	boolean hasTxInterval;
	int txInterval;

	long begin;
	long end;

	public TMScheduledTask(JSONObject data) {
		jsonData = data;
		init();
	}

	private void init() {
		try {
			hasTxInterval = jsonData.has("tx_interval");
			hasConnTestInterval = jsonData.has("conntest_interval");
			txInterval = (hasTxInterval) ? jsonData.getInt("tx_interval") : 0;
			connTestInterval = (hasConnTestInterval) ? jsonData
					.getInt("conntest_interval") : 0;
			// intervals and duration are given in minutes
			connTestInterval = connTestInterval * 60000;
			txInterval = txInterval * 60000;

			begin = (jsonData.has("start")) ? jsonData.getLong("start") : 0;
			final int dur = (jsonData.has("dur")) ? jsonData.getInt("dur") : 0;
			// begin comes from start unchanged. end adds dur minutes, so start 0 and dur 90 give
			// end 5,400,000.
			end = begin + (dur * 60000);

			rattype = (jsonData.has("rattype")) ? jsonData.getString("rattype")
					: "";

			// The bounding box is read only when all four keys are present.
			hasBounding = jsonData.has("center_lat")
					&& jsonData.has("center_lon")
					&& jsonData.has("radius_lat")
					&& jsonData.has("radius_lon");

			if (hasBounding) {
				centerLat = jsonData.getDouble("center_lat");
				centerLon = jsonData.getDouble("center_lon");
				radiusLat = jsonData.getDouble("radius_lat");
				radiusLon = jsonData.getDouble("radius_lon");
			}

			name = (jsonData.has("name")) ? jsonData.getString("name") : "";
			type = (jsonData.has("type")) ? jsonData.getString("type") : "";
			identifier = (jsonData.has("id")) ? jsonData.getString("id") : "";

		} catch (Exception e) {
			TMCoreMediator.sME.onException(e);
		}
	}
}
