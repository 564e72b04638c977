/*
 * Typed access to the speed test settings held in a key-value MapConfig. Each setting has a
 * private key, a getter that passes that key with a default value and a setter that writes through
 * update(). Because getter and setter share one constant, a value set here is read back under the
 * same key.
 */
package com.tm.speedtest;

import com.tm.util.MapConfig;

/**
 * This is a representation of the configuration-settings for the
 * speedtest. It allows to modify them at runtime.
 * */
public class STConfiguration extends MapConfig {
	/**
	 * Configuration keys
	 */
	private static final String KEY_FLAG_MULTI_STREAMS = "tm.core.st.flag.mt";
	/**
	 * Every key shares the tm.core.st prefix; the flag keys hold booleans that switch single test
	 * steps on or off.
	 */
	private static final String KEY_FLAG_RUN_WEBDL = "tm.core.st.flag.web";
	private static final String KEY_FLAG_RUN_VIDEO = "tm.core.st.flag.video";
	private static final String KEY_FLAG_RUN_PING_GETWAY = "tm.core.st.flag.pinggetway";
	private static final String KEY_FLAG_RUN_PING = "tm.core.st.flag.ping";
	private static final String KEY_FLAG_RUN_HTTPPING = "tm.core.st.flag.httping";
	private static final String KEY_FLAG_RUN_DL = "tm.core.st.flag.dl";
	private static final String KEY_FLAG_RUN_UL = "tm.core.st.flag.ul";
	private static final String KEY_FLAG_FORCED_WEBDL = "tm.core.st.flag.forcedweb";
	private static final String KEY_FLAG_EXIT_ON_ERROR = "tm.core.st.flag.exitonerror";
	private static final String KEY_FLAG_FEEDBACK = "tm.core.st.flag.feedback";
	private static final String KEY_FLAG_STORE_TO_DB = "tm.core.st.flag.storetodb";
	
	/**
	 * Holds the configuration version, read with a default of 1.
	 */
	private static final String KEY_ST_CFG_VER = "tm.core.st.cfgver";
	private static final String KEY_ST_TYPE_NAME = "tm.core.st.typename";
	/**
	 * The GUI flag defaults to false like most flags here.
	 */
	private static final String KEY_FLAG_GUI_OPTIMIZED = "tm.core.st.flag.guiopt";

	/**
	 * GET/SET Speedtest configuration version
	 * */
	public int getSpeedTestCfgVersion() { return getInt(KEY_ST_CFG_VER, 1); }
	/**
	 * The version getter falls back to 1 and the setter stores any int without checking it.
	 */
	public void setSpeedTestCfgVersion(int ver) { update(KEY_ST_CFG_VER, ver); }
	
	/**
	 * GET/SET Multiple streams
	 * */
	public boolean isMulitStreams() { return getBool(KEY_FLAG_MULTI_STREAMS, true); }
	/**
	 * Multiple streams is the only flag here whose getter defaults to true.
	 */
	public void setMultiStreams(boolean mt) { update(KEY_FLAG_MULTI_STREAMS, mt); }
	
	/**
	 * GET/SET Speedtest type
	 * */
	public String getSpeedTestType() { return getString(KEY_ST_TYPE_NAME, "manual"); }
	/**
	 * The type is stored as a free string; its getter falls back to "manual".
	 */
	public void setSpeedTestType(String type) { update(KEY_ST_TYPE_NAME, type); }
	
	/**
	 * GET/SET Speedtest gui mode
	 * */
	public boolean isGuiOptimized() { return getBool(KEY_FLAG_GUI_OPTIMIZED, false); }
	public void setGuiOptimized(boolean flag) { update(KEY_FLAG_GUI_OPTIMIZED, flag); }
	
	/**
	 * GET/SET query feedback
	 * */
	public boolean isQueryFeedback() {return getBool(KEY_FLAG_FEEDBACK, false); }
	/**
	 * The feedback getter defaults to false, like the exit-on-error pair that follows.
	 */
	public void setQueryFeedback(boolean query) {update(KEY_FLAG_FEEDBACK, query); }
	public void setExitOnError(boolean query) {update(KEY_FLAG_EXIT_ON_ERROR , query); }
	public boolean isExitOnError() { return getBool(KEY_FLAG_EXIT_ON_ERROR, false); }
	
	/**
	 * GET/SET run ping gateway
	 * */
	public boolean isRunPingGetway() {return getBool(KEY_FLAG_RUN_PING_GETWAY, false); }
	/**
	 * Gateway ping defaults to off.
	 */
	public void setRunPingGetway(boolean run) {update(KEY_FLAG_RUN_PING_GETWAY, run); }
	
	/**
	 * GET/SET run video
	 * */
	public boolean isRunVideo() {return getBool(KEY_FLAG_RUN_VIDEO, false); }
	public void setRunVideo(boolean run) {update(KEY_FLAG_RUN_VIDEO, run); }
	
	/**
	 * GET/SET run web download
	 * */
	public boolean isRunWebDL() {return getBool(KEY_FLAG_RUN_WEBDL, false); }
	/**
	 * Web download is off unless set; the forced variant below has its own key.
	 */
	public void setRunWebDL(boolean run) {update(KEY_FLAG_RUN_WEBDL, run); }
	
	/**
	 * GET/SET run ping
	 * */
	public boolean isRunPing() {return getBool(KEY_FLAG_RUN_PING, false); }
	public void setRunPing(boolean run) {update(KEY_FLAG_RUN_PING, run); }
	
	/**
	 * GET/SET run httpping
	 * */
	public boolean isRunHttpPing() {return getBool(KEY_FLAG_RUN_HTTPPING, false); }
	/**
	 * HTTP ping, like plain ping, defaults to off.
	 */
	public void setRunHttpPing(boolean run) { update(KEY_FLAG_RUN_HTTPPING, run); }
	
	/**
	 * GET/SET run uplink
	 * */
	public boolean isRunUL() { return getBool(KEY_FLAG_RUN_UL, false); }
	/**
	 * The uplink and downlink flags are separate keys, so each direction can be run on its own.
	 */
	public void setRunUL(boolean run) { update(KEY_FLAG_RUN_UL, run); }
	
	/**
	 * GET/SET run downlink
	 * */
	public boolean isRunDL() { return getBool(KEY_FLAG_RUN_DL, false); }
	public void setRunDL(boolean run) { update(KEY_FLAG_RUN_DL, run); }
	
	/**
	 * GET/SET force webdl
	 * */
	public boolean isForcedWebDL() {return getBool(KEY_FLAG_FORCED_WEBDL, false); }
	/**
	 * Stored apart from the web download flag, so setting one does not change the other.
	 */
	public void setForcedWebDL(boolean forced) { update(KEY_FLAG_FORCED_WEBDL, forced); }
	
	/**
	 * GET/SET store to db
	 * */
	public boolean isStoreToDB() {return getBool(KEY_FLAG_STORE_TO_DB, false); }
	/**
	 * Defaults to false, so results are not stored unless this is set.
	 */
	public void setStoreToDB(boolean forced) { update(KEY_FLAG_STORE_TO_DB, forced); }
}
