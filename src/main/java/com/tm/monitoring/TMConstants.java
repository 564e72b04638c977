/*
 * Shared constants for the monitoring package: handler message codes, warning and message-type
 * codes, URLs, intent actions, config JSON keys, retention periods, and intervals in milliseconds.
 */
package com.tm.monitoring;

public interface TMConstants {
	final int SERVICE_ZONE_DEFAULT = 0;
	final int SERVICE_ZONE_RT = 26200;

	/**
	 * Passed to DataHelper.removeConnSetups after each saved connection setup.
	 */
	final int CONN_SETUP_STORE_DAYS = 60;
	final int CDR_STORE_DAYS = 60;

	/**
	 * 1 * 60 * 60 * 1000 = 3,600,000 ms, or one hour. TMConnectivity writes it into each tsk
	 * block.
	 */
	final int CONN_SETUP_INTERVAL = 1 * 60 * 60 * 1000;

	final String TX_W = "TxW";
	final String RX_W = "RxW";
	final String TX_M = "TxM";
	final String RX_M = "RxM";
	final String RX_TX_W = "RxTxW";
	final String RX_TX_M = "RxTxM";
	final String CALL_DUR_OUT = "call_dur_out";
	final String CALL_DUR_IN = "call_dur_in";
	final String CALL_COUNT_OUT = "call_cnt_out";
	final String CALL_COUNT_IN = "call_cnt_in";
	final String SMS_COUNT_OUT = "sms_count_out";
	final String SMS_COUNT_IN = "sms_count_in";

	/**
	 * Handler message codes. TMConnectivity posts CONNECTIVITY_START and clears both START and
	 * FINISHED when a run begins.
	 */
	final int CONNECTIVITY_START = 321;
	final int CONNECTIVITY_FINISHED = 322;
	final int CONNECTIVITY_SAVE = 323;
	final int APP_FEEDBACK_LOAD = 331;

	final int APP_FEEDBACK_STORE = 332;

	final int WARNING_TRAFFIC_DAILY = 1;
	final int WARNING_TRAFFIC_MONTHLY = 2;
	final int WARNING_TRAFFIC_WEEKLY = 3;
	final int WARNING_TRAFFIC_CUSTOM = 4;

	final int WARNING_VOICE_DAILY = 5;
	final int WARNING_VOICE_MONTHLY = 6;
	final int WARNING_VOICE_WEEKLY = 7;
	final int WARNING_VOICE_CUSTOM = 8;

	final int WARNING_SMS_DAILY = 9;
	final int WARNING_SMS_MONTHLY = 10;
	final int WARNING_SMS_WEEKLY = 11;
	final int WARNING_SMS_CUSTOM = 12;

	final int WARNING_AUTO_SPEEDTEST_DISABLED = 13;

	final String URL_CONFIG_BASE = "http://www.vendor-config.example/mobile_clients/configs/android/";
	final String URL_HTTP_PING = "/testfolder/smallfile.gif";
	/**
	 * Target of every connectivity test, and part of TMConnectivity's header.
	 */
	final String CONNECTIVITY_URL = "http://www.google.com/favicon.ico";

	final int SPEEDTEST_UPDATE = 60 * 1000;
	final String RO_INTENT_ACTION_UPDATE = "com.tm.widget.SrvUpdate";
	final String RO_INTENT_CALL_UPDATE = "com.tm.intent.call.update";
	final String RO_INTENT_SMS_UPDATE = "com.tm.intent.sms.update";
	final String RO_INTENT_MONITOR_UPDATE = "com.tm.intent.MonitorUpdate";
	final String RO_INTENT_EXTRA_KEY_ID = "com.tm.widget.idIntent";
	final String RO_INTENT_EXTRA_ID_ALARM = "RO.AMTick";
	final String RO_INTENT_EXTRA_ID_START_SERVICE = "RO.StartService";

	final String RO_INTENT_ACTION_START_CALL = "com.tm.qos.Callgenerator.start";
	final String RO_INTENT_ACTION_STOP_CALL = "com.tm.qos.Callgenerator.stop";
	final String RO_INTENT_ACTION_SNAPSHOT = "com.tm.widget.Snapshot";

	final String RO_INTENT_ACTION_ALARM_BROADCAST = "com.tm.widget.AMBroadcast";
	/**
	 * Not a compile-time constant. It is computed from TMCoreMediator.getPackageName when the
	 * interface is initialized, unlike the literal actions above.
	 */
	final String RO_INTENT_ACTION_ALARM_SPEEDTEST = TMCoreMediator
			.getPackageName() + ".AMSpeedtest";

	final String PREFS_NAME_EULA_ACCEPTED = "20101220"; // EULA timestamp
	final String FRIENDLYUSERMODE_E = "47/12";
	final String FRIENDLYUSERMODE_D = "47/12";
	final String ENGINEERINGMODE_E = "47/11";
	final String ENGINEERINGMODE_D = "47/11";

	// Max number of messages
	final int MAX_NUM_MESSAGES = 5;
	final long SMS_UPDATE_INTERVAL = 30 * 1000;
	final int MSG_TYPE_DAILY = 1;
	final int MSG_TYPE_ST = 2;
	final int MSG_TYPE_AUTO_ST = 3;
	final int MSG_TYPE_INCIDIENT = 4;
	final int MSG_TYPE_DEBUG = 5;
	final long TRACE_UPDATE_IMMEDIATE = 3 * 1000;
	final long TRACE_UPDATE_INTERVAL_LONG = 5 * 60 * 1000;
	final long TRACE_UPDATE_INTERVAL_SHORT = 30 * 1000;
	/**
	 * 24 * 60 * 60 * 1000 * 7 = 604,800,000 ms, or seven days. This still fits in int arithmetic
	 * before widening to long.
	 */
	final long APP_FEEDBACK_INTERVAL = 24 * 60 * 60 * 1000 * 7;

	final long ENG_AUTOM_SPEEDTEST_CHECK_INTERVAL = 24 * 60 * 60 * 1000;

	final int SEVERITY = 911;
	final String JSON_CONFIG_ID = "config_id";
	final String JSON_RT_MESSAGES = "tm_rt_messages";
	final String JSON_SPEEDTEST_SERVERS = "speedtest_server_url";
	final String JSON_MAX_LOCATIONS = "locationtrace_max_locations";
	final String JSON_MAX_BACKGROUND_LOGS = "backgroundtraffic_max_background_logs";
	/**
	 * Config key read by TMConnectivity. Its value is the modulus for the hour slot of the
	 * detailed test.
	 */
	final String JSON_CONNECTION_TEST_RATIO = "connection_test_detail_ratio";

	final String TM_PLUS_PKG = "com.evnedex.tmplus";

	final int ALARM_MANAGER_MODE_DEREGISTER = 0;
	final int ALARM_MANAGER_MODE_REGISTER_OR_REFRESH = 1;
	/**
	 * Three hours (10,800,000 ms) and twelve hours (43,200,000 ms).
	 */
	final long ALARM_MANAGER_INTERVAL = 3 * 60 * 60 * 1000;
	final long ALARM_MANAGER_THRESHOLD = 12 * 60 * 60 * 1000;

	final int TRAFFIC_SNAPSHOT_INTERVAL = 1 * 1000;
	final int APP_TRAFFIC_UPDATE_INTERVAL = 15 * 60 * 1000;

}
