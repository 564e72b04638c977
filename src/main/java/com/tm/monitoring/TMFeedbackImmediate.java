/*
 * Builds a semicolon-separated key=value query string from a location, a two-letter country code
 * and optional fields, and sends it as a GET request through HttpRequester with the handler given
 * at construction. Each public method picks a request type code for requestFeedback.
 * requestFeedback resolves the country code, then selects the string builder and the HttpRequester
 * call for that type. Type 0 also passes a timeout, and types 1 and 3 pass a status map. A type
 * outside 0–3 sends a 601 message with an empty JSONObject straight to the handler.
 */
package com.tm.monitoring;

import android.os.Handler;
import android.util.SparseIntArray;

import com.tm.util.CountryCodeProvider;
import com.tm.util.HttpRequester;
import com.tm.util.TimeFormat;

import org.json.JSONObject;

/**
 * Sends feedback requests
 * 
 */
public class TMFeedbackImmediate {

	/**
	 * Receives the outcome of every request: it is handed to HttpRequester and also used directly
	 * for the fallback message, so a null here fails at obtainMessage for unknown types.
	 */
	private Handler mHandler;

	public TMFeedbackImmediate(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Appends lat, lon and cc unconditionally, then each optional field only when non-null and,
	 * for strings, non-empty, lower-casing the string values. Example: 48.2, 16.37, "XY",
	 * incidentType 3, provinzNummer "W" gives "lat=48.2;lon=16.37;cc=XY;it=3;pv=w;". Every pair,
	 * including the last, ends with ';'.
	 */
	private static byte[] feedbackRequest(double latitude, double longitude,
			String countryCode, Integer incidentType, String provinzNummer,
			String phoneType, String networkType) {
		StringBuilder feedbackRequest = new StringBuilder();
		feedbackRequest.append("lat=" + latitude + ";");
		feedbackRequest.append("lon=" + longitude + ";");
		feedbackRequest.append("cc=" + countryCode + ";");
		if (incidentType != null) {
			feedbackRequest.append("it=" + incidentType + ";");
		}
		if (provinzNummer != null && provinzNummer.length() > 0) {
			feedbackRequest
					.append("pv=" + provinzNummer.toLowerCase() + ";");
		}
		if (phoneType != null && phoneType.length() > 0) {
			feedbackRequest.append("ct=" + phoneType.toLowerCase() + ";");
		}
		if (networkType != null && networkType.length() > 0) {
			feedbackRequest.append("ns=" + networkType.toLowerCase() + ";");
		}
		return TimeFormat.toBytes(feedbackRequest.toString());
	}

	private static String feedbackRequestStringGeneral(double latitude,
			double longitude, String countryCode) {
		// The leading '?' turns the pair list into a query string. new String decodes the bytes
		// with the platform default charset.
		return "?" + new String(feedbackRequest(latitude, longitude,
				countryCode, null, null, null, null));
	}

	/**
	 * Adds only the incident type and state code to the common location and country fields.
	 */
	private static String feedbackRequestStringIncidentFeedback(double latitude,
			double longitude, String countryCode, Integer incidentType,
			String provinzNummer) {
		return "?" + new String(feedbackRequest(latitude, longitude,
				countryCode, incidentType, provinzNummer, null, null));
	}

	/**
	 * Adds only phone and network type, which feedbackRequest lower-cases.
	 */
	private static String feedbackRequestStringSpeedtestFeedback(
			double latitude, double longitude, String countryCode,
			String phoneType, String networkType) {
		return "?" + new String(feedbackRequest(latitude, longitude,
				countryCode, null, null, phoneType, networkType));
	}

	/**
	 * Type 0 is general with a timeout, 1 general with a status map, 2 incident with a report
	 * code, and 3 speedtest with a status map. reportId is unboxed only for type 2, where a null
	 * value throws NullPointerException, and timeout is read only for type 0.
	 */
	private void requestFeedback(double latitude, double longitude, int type,
			Integer incidentType, String provinzNummer, Integer reportId,
			String phoneType, String networkType, int timeout) {

		// ISO 3166-1 country code
		String cc = CountryCodeProvider.getCountryCode();

		// Test if ISO 3166-1 country code
		if (cc == null || cc.length() != 2) {
			// A missing code or one not exactly two characters long becomes two spaces, so the cc
			// field always carries two characters.
			cc = "  ";
		}

		if (type == 0) {
			String feedbackRequestString = TMFeedbackImmediate
					.feedbackRequestStringGeneral(latitude, longitude, cc);
			HttpRequester.request(feedbackRequestString, "GET",
					"s2", mHandler, timeout);
		} else if (type == 1) {
			String feedbackRequestString = TMFeedbackImmediate
					.feedbackRequestStringGeneral(latitude, longitude, cc);
			SparseIntArray statusMap = new SparseIntArray();
			// Maps HTTP status 200 to 601 and 201 to 502 for HttpRequester. The keys go in
			// ascending order, which SparseIntArray.append handles without re-sorting.
			statusMap.append(200, 601);
			statusMap.append(201, 502);
			HttpRequester.requestWithStatusMap(feedbackRequestString,
					"GET", "i2", mHandler, statusMap);
		} else if (type == 2) {
			String feedbackRequestString = TMFeedbackImmediate
					.feedbackRequestStringIncidentFeedback(latitude, longitude,
							cc, incidentType, provinzNummer);
			HttpRequester.requestWithCode(feedbackRequestString,
					"GET", "c2", mHandler, reportId.intValue());
		} else if (type == 3) {
			String feedbackRequestString = TMFeedbackImmediate
					.feedbackRequestStringSpeedtestFeedback(latitude, longitude,
							cc, phoneType, networkType);
			SparseIntArray statusMap = new SparseIntArray();
			statusMap.append(200, 601);
			statusMap.append(201, 502);
			HttpRequester.requestWithStatusMap(feedbackRequestString,
					"GET", "sr2", mHandler, statusMap);
		} else {
			// Unknown types still notify the handler, with code 601 and an empty JSON object.
			mHandler.obtainMessage(601, new JSONObject()).sendToTarget();
		}
	}

	/**
	 * Requests a new feedback for a speedtest
	 * 
	 * @param latitude
	 *            latitude
	 * @param longitude
	 *            longitude
	 * @param phoneType
	 * @param networkType
	 */
	public final void requestSpeedtestFeedback(double latitude, double longitude, String phoneType, String networkType) {
		// The -1 fills the timeout slot, which type 3 does not read.
		this.requestFeedback(latitude, longitude, 3, null, null, null,
				phoneType, networkType, -1);
	}

	/**
	 * Requests a new incident feedback
	 * 
	 * @param latitude
	 *            latitude
	 * @param longitude
	 *            longitude
	 * @param incidentType
	 *            incident type
	 * @param provinzNummer
	 *            state code
	 * @param timeout
	 *            passed on to the request
	 */
	public final void requestIncidentFeedback(double latitude, double longitude, Integer incidentType,
			String provinzNummer, Integer timeout) {
		// The value given as timeout is passed in the reportId position and reaches
		// requestWithCode as its code argument. The timeout slot itself gets -1, and a null
		// argument throws at intValue().
		this.requestFeedback(latitude, longitude, 2, incidentType,
				provinzNummer, timeout, null, null, -1);
	}

	/**
	 * Requests a new general feedback
	 * 
	 * @param latitude
	 *            latitude
	 * @param longitude
	 *            longitude
	 */
	public final void requestGeneralFeedback(double latitude, double longitude) {
		// Type 1 sends no timeout and uses the 200→601, 201→502 status map.
		this.requestFeedback(latitude, longitude, 1, null, null, null, null,
				null, -1);
	}

	/**
	 * Requests a new general feedback with a request timeout
	 * 
	 * @param latitude
	 *            latitude
	 * @param longitude
	 *            longitude
	 */
	public final void requestGeneralFeedbackWithTimeout(double latitude, double longitude) {
		// This is the only path that forwards a timeout, here 5000, to HttpRequester.request.
		this.requestFeedback(latitude, longitude, 0, null, null, null, null,
				null, 5000);
	}
}
