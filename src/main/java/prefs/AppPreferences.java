/*
 * Typed static accessors over the shared preference file that PreferenceHelper opens and caches.
 * Each getter reads one key with a fixed or caller-supplied default, and each setter writes one
 * key through the helper's single-key put methods. Some timestamp getters default to the current
 * time, two getters turn a sentinel int into a tri-state Boolean, and the limits strings are
 * stored Base64-wrapped. saveCorelibVersion and applyTestEntries instead queue several keys on one
 * EventCounterEditor and call apply once.
 */
package prefs;

import java.util.List;

import app.clientip.NetworkOperator;
import app.config2.TmConfiguration;
import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.reporting.ScreenStateMonitor;

 /**
  * Abstract and made only of static members, so it is never instantiated; extending
  * PreferenceHelper gives these methods direct access to its read and put helpers.
  */
 public abstract class AppPreferences extends PreferenceHelper {

     /**
      * With an empty-string default, an unset key and a stored empty string read the same.
      */
     public static String getOuiFritzbox() {
         return getStringOrDefault("KEY_OUI_FRITZBOX", "");
     }

     public static void setOuiFritzbox(String value) {
         putString("KEY_OUI_FRITZBOX", value);
     }

     public static String getOuiEasybox() {
         return getStringOrDefault("KEY_OUI_EASYBOX", "");
     }

     public static void setOuiEasybox(String value) {
         putString("KEY_OUI_EASYBOX", value);
     }

     /**
      * An unset key reads as false.
      */
     public static boolean isDeviceRootState() {
         return getBoolean2("KEY_DEVICE_ROOT_STATE", false);
     }

     public static void setDeviceRootState(boolean value) {
         putBoolean("KEY_DEVICE_ROOT_STATE", value);
     }

     public static boolean isHeartBeatState() {
         return getBoolean2("KEY_HEART_BEAT_STATE", false);
     }

     public static void setHeartBeatState(boolean value) {
         putBoolean("KEY_HEART_BEAT_STATE", value);
     }

     /**
      * -1 is returned while the key has never been written.
      */
     public static Long getLastCallLogAppend() {
         return getLong2("PREFKEY_LAST_CALL_LOG_APPEND", -1L);
     }

     /**
      * The Long is unboxed for putLong, so passing null throws a NullPointerException.
      */
     public static void setLastCallLogAppend(Long value) {
         putLong("PREFKEY_LAST_CALL_LOG_APPEND", value);
     }

     /**
      * The caller picks the default, so each caller decides what "never appended" means.
      */
     public static Long getLastRilLogAppend(long defaultValue) {
         return getLong2("PREFKEY_LAST_RIL_LOG_APPEND", defaultValue);
     }

     public static void setLastRilLogAppend(Long value) {
         putLong("PREFKEY_LAST_RIL_LOG_APPEND", value);
     }

     /**
      * Produced by typeOf from the single-letter type codes in test entries; UNKNOWN marks a code
      * that applyTestEntries skips.
      */
     public enum ValueType {
         UNKNOWN,
         STRING,
         INTEGER,
         LONG,
         FLOAT,
         BOOLEAN
     }

     /**
      * Unlike the getStringOrDefault readers, this returns null when the key is unset.
      */
     public static String getLastNrHash() {
         return getString2("PREFKEY_LAST_NR_HASH");
     }

     public static void setLastNrHash(String value) {
         putString("PREFKEY_LAST_NR_HASH", value);
     }

     /**
      * Defaults to -1 when no timestamp has been stored.
      */
     public static Long getLastNrHashTimestamp() {
         return getLong2("PREFKEY_LAST_NR_HASH_TIMESTAMP", -1L);
     }

     public static void setLastNrHashTimestamp(Long value) {
         putLong("PREFKEY_LAST_NR_HASH_TIMESTAMP", value);
     }

     public static int getDurationLastCall() {
         return getInt2("PREFKEY_DURATION_LAST_CALL", 0);
     }

     public static void setDurationLastCall(int value) {
         putInt("PREFKEY_DURATION_LAST_CALL", value);
     }

     /**
      * The default is the numeric value of STATE_UNKNOWN, so an unset key maps back to that screen
      * state.
      */
     public static int getDisplayState() {
         return getInt2("PREFKEY_DISPLAY_STATE", ScreenStateMonitor.ScreenState.STATE_UNKNOWN.getValue());
     }

     public static void setDisplayState(int value) {
         putInt("PREFKEY_DISPLAY_STATE", value);
     }

     /**
      * This key and the version-code key below are written together by saveCorelibVersion.
      */
     public static String getLastCorelibVersion() {
         return getStringOrDefault("KEY_LAST_CORELIB_VERSION", "");
     }

     public static int getLastCorelibVersionCode() {
         return getInt2("KEY_LAST_CORELIB_VERSION_CODE", 0);
     }

     /**
      * Both keys are queued on one editor and applied once, so the code and the name are written
      * as a pair rather than through two separate put calls.
      */
     public static void saveCorelibVersion(int versionCode, String versionName) {
         EventCounterEditor editor = new EventCounterEditor();
         editor.putInt("KEY_LAST_CORELIB_VERSION_CODE", versionCode);
         editor.putString("KEY_LAST_CORELIB_VERSION", versionName);
         editor.apply();
     }

     /**
      * An unset key hands "" to NetworkOperator.fromJson, so that method decides what callers get
      * before anything was stored.
      */
     public static NetworkOperator getSimOperatorInfo() {
         return NetworkOperator.fromJson(getStringOrDefault("simOperatorInfo", ""));
     }

     /**
      * The value is stored as its JSON text so getSimOperatorInfo can rebuild it; a null value
      * throws before anything is written.
      */
     public static void setSimOperatorInfo(NetworkOperator value) {
         putString("simOperatorInfo", value.toJson().toString());
     }

     /**
      * Stored as a plain int counter; 0 when unset.
      */
     public static int getRebootNumber() {
         return getInt2("reboot.number", 0);
     }

     public static void setRebootNumber(int value) {
         putInt("reboot.number", value);
     }

     public static long getNotificationLastTrigger(long defaultValue) {
         return getLong2("notification.lasttrigger", defaultValue);
     }

     public static void setNotificationLastTrigger(long value) {
         putLong("notification.lasttrigger", value);
     }

     public static int getLastVersionCode() {
         return getInt2("KEY_LAST_VERSION_CODE", 0);
     }

     public static void setLastVersionCode(int value) {
         putInt("KEY_LAST_VERSION_CODE", value);
     }

     /**
      * -1 is returned while no scheme id has been stored.
      */
     public static int getSchemeId() {
         return getInt2("KEY_SCEME_ID", -1);
     }

     public static void setSchemeId(int value) {
         putInt("KEY_SCEME_ID", value);
     }

     /**
      * -1 is returned while no service state has been stored.
      */
     public static int getLastServiceState() {
         return getInt2("KEY_LAST_SERVICE_STATE", -1);
     }

     public static void setLastServiceState(int value) {
         putInt("KEY_LAST_SERVICE_STATE", value);
     }

     public static int getLastRat() {
         return getInt2("KEY_LAST_RAT", 0);
     }

     public static void setLastRat(int value) {
         putInt("KEY_LAST_RAT", value);
     }

     /**
      * Writes the key that getFacetimeLastTrigger reads; until this is called, that getter returns
      * the current time.
      */
     public static void setFacetimeLastTrigger(long value) {
         putLong("facetime.lasttrigger", value);
     }

     public static long getLastRatSsTimestamp() {
         // The default is the time of the call, so an unset key reads as the current moment and
         // changes on each call.
         return getLong2("KEY_LAST_RAT_SS_TS", DeviceInfo.getCurrentTimeMillis());
     }

     public static void setLastRatSsTimestamp(long value) {
         putLong("KEY_LAST_RAT_SS_TS", value);
     }

     public static void setUnknownTetheringInterface(String value) {
         putString("PREFKEY_UNKNOWN_TETHERING_INTERFACE", value);
     }

     /**
      * Returns null when nothing has been stored.
      */
     public static String getUnknownTetheringInterface() {
         return getString2("PREFKEY_UNKNOWN_TETHERING_INTERFACE");
     }

     public static long getFacetimeLastTrigger() {
         // The default is the time of the call, so an unset key reads as the current moment.
         return getLong2("facetime.lasttrigger", DeviceInfo.getCurrentTimeMillis());
     }

     public static long getScreenLastTrigger(long defaultValue) {
         return getLong2("screen.lasttrigger", defaultValue);
     }

     public static void setScreenLastTrigger(long value) {
         putLong("screen.lasttrigger", value);
     }

     public static long getBatLastDbStoreTransaction() {
         // The default is the time of the call, so an unset key reads as the current moment.
         return getLong2("bat.last_db_store_transaction", DeviceInfo.getCurrentTimeMillis());
     }

     public static void setBatLastDbStoreTransaction(long value) {
         putLong("bat.last_db_store_transaction", value);
     }

     /**
      * Tri-state read: the sentinel default is returned only when the key is absent, giving null.
      * A stored 1 gives true and a stored 0 gives false.
      */
     public static Boolean getUsageAccessRequired() {
         int value = getInt2("KEY_USAGE_ACCESS_REQUIRED", -4711);
         return value == -4711 ? null : value > 0;
     }

     /**
      * Writes only 1 or 0, so this setter can never store the sentinel that means unset.
      */
     public static void setUsageAccessRequired(boolean value) {
         putInt("KEY_USAGE_ACCESS_REQUIRED", value ? 1 : 0);
     }

     public static long getOptInTimestamp() {
         return getLong2("KEY_OPT_IN_TS", -1L);
     }

     public static void setOptInTimestamp(long value) {
         putLong("KEY_OPT_IN_TS", value);
     }

     /**
      * Tri-state read over a raw int. Example: stored 2 gives true, 0 or -1 give false, and an
      * absent key gives null; storing -4242 itself would also read back as null.
      */
     public static Boolean getOptInOut() {
         int value = getInt2("KEY_OPT_INOUT", -4242);
         return value == -4242 ? null : value > 0;
     }

     /**
      * Takes the raw int, so any positive value reads back as true.
      */
     public static void setOptInOut(int value) {
         putInt("KEY_OPT_INOUT", value);
     }

     public static long getTimestampTmServiceOff() {
         return getLong2("KEY_TIMESTAMP_TM_SERVICE_OFF", -1L);
     }

     public static void setTimestampTmServiceOff(long value) {
         putLong("KEY_TIMESTAMP_TM_SERVICE_OFF", value);
     }

     public static String getAnonModes() {
         return getStringOrDefault("KEY_ANON_MODES", "");
     }

     public static void setAnonModes(String value) {
         putString("KEY_ANON_MODES", value);
     }

     /**
      * This key and the two below are separate entries, each with a caller-supplied default, so
      * updating one leaves the others unchanged.
      */
     public static long getAppUsageQueryTs(long defaultValue) {
         return getLong2("KEY_APP_USAGE_QUERY_TS", defaultValue);
     }

     public static void setAppUsageQueryTs(long value) {
         putLong("KEY_APP_USAGE_QUERY_TS", value);
     }

     public static long getAppUsageWifiQueryTs(long defaultValue) {
         return getLong2("KEY_APP_USAGE_WIFI_QUERY_TS", defaultValue);
     }

     public static void setAppUsageWifiQueryTs(long value) {
         putLong("KEY_APP_USAGE_WIFI_QUERY_TS", value);
     }

     public static long getAppUsageMobileQueryTs(long defaultValue) {
         return getLong2("KEY_APP_USAGE_MOBILE_QUERY_TS", defaultValue);
     }

     public static void setAppUsageMobileQueryTs(long value) {
         putLong("KEY_APP_USAGE_MOBILE_QUERY_TS", value);
     }

     /**
      * Defaults to 0 when unset.
      */
     public static long getAutoTestMsgTrans() {
         return getLong2("KEY_AUTO_TEST_MSG_TRANS", 0L);
     }

     public static void setAutoTestMsgTrans(long value) {
         putLong("KEY_AUTO_TEST_MSG_TRANS", value);
     }

     public static long getLastCallTs(long defaultValue) {
         return getLong2("KEY_LAST_CALL_TS", defaultValue);
     }

     public static void setLastCallTs(long value) {
         putLong("KEY_LAST_CALL_TS", value);
     }

     /**
      * setLimitsData stores the text Base64-wrapped. getDecodedString unwraps it and returns the
      * "" default if decoding fails.
      */
     public static String getLimitsData() {
         return getDecodedString("KEY_LIMITS_DATA", "");
     }

     public static void setLimitsData(String value) {
         putEncodedString("KEY_LIMITS_DATA", value);
     }

     public static String getLimitsVoice() {
         return getDecodedString("KEY_LIMITS_VOICE", "");
     }

     public static void setLimitsVoice(String value) {
         putEncodedString("KEY_LIMITS_VOICE", value);
     }

     /**
      * The source is appended to the key, so each source gets its own entry; for example, source
      * "x" reads KEY_SIGNAL_LEVEL_SOURCE_RAT_VALIDITY_x, and an unset entry gives null.
      */
     public static String getSignalLevelSourceRatValidity(String source) {
         return getString2("KEY_SIGNAL_LEVEL_SOURCE_RAT_VALIDITY_" + source);
     }

     public static void setSignalLevelSourceRatValidity(String source, String value) {
         putString("KEY_SIGNAL_LEVEL_SOURCE_RAT_VALIDITY_" + source, value);
     }

     /**
      * Maps a one-letter type code to a ValueType. Each case confirms the hash match with equals,
      * and any other code gives UNKNOWN. A null code throws from hashCode.
      */
     private static ValueType typeOf(String code) {
         ValueType type;
         switch(code.hashCode()) {
             default:
                 type = ValueType.UNKNOWN;
                 break;
             case 98:
                 if (code.equals("b")) {
                     type = ValueType.BOOLEAN;
                     break;
                 } else {
                     type = ValueType.UNKNOWN;
                 }
                 break;
             case 102:
                 if (code.equals("f")) {
                     type = ValueType.FLOAT;
                     break;
                 } else {
                     type = ValueType.UNKNOWN;
                 }
                 break;
             case 105:
                 if (code.equals("i")) {
                     type = ValueType.INTEGER;
                     break;
                 } else {
                     type = ValueType.UNKNOWN;
                 }
                 break;
             case 108:
                 if (code.equals("l")) {
                     type = ValueType.LONG;
                     break;
                 } else {
                     type = ValueType.UNKNOWN;
                 }
                 break;
             case 115:
                 if (code.equals("s")) {
                     type = ValueType.STRING;
                     break;
                 } else {
                     type = ValueType.UNKNOWN;
                 }
         }

         return type;
     }

     /**
      * Writes test key/value pairs from the configuration into the preference file in one batch,
      * converting each value according to its type code.
      */
     public static void applyTestEntries(TmConfiguration configuration) {
         // With no entries, no editor is created and nothing is written.
         if (!configuration.getPrefResetEntries().isEmpty()) {
             EventCounterEditor editor = new EventCounterEditor();

             // Each entry holds key, value and a type code
             for (String[] entry : (List<String[]>) configuration.getPrefResetEntries()) {
                 // Each entry needs at least three elements and a non-null type code. These reads
                 // happen outside the try, so a short array or a null code throws out of the
                 // method before editor.apply() is reached.
                 String key = entry[0];
                 String value = entry[1];
                 ValueType type = typeOf(entry[2]);
                 // A parse failure is logged and only that entry is skipped; for example, type "i"
                 // with value "abc" throws NumberFormatException and the loop goes on.
                 try {
                     switch (type) {
                         case STRING:
                             editor.putString(key, value);
                             break;
                         case BOOLEAN:
                             // parseBoolean gives true only for "true" in any letter case; any
                             // other text, including null, gives false without throwing.
                             editor.putBoolean(key, Boolean.parseBoolean(value));
                             break;
                         case INTEGER:
                             editor.putInt(key, Integer.parseInt(value));
                             break;
                         case LONG:
                             editor.putLong(key, Long.parseLong(value));
                             break;
                         case FLOAT:
                             editor.putFloat(key, Float.parseFloat(value));
                             break;
                         // UNKNOWN type codes are ignored, so such entries are silently dropped.
                         default:
                             break;
                     }
                 } catch (Exception e) {
                     Monitor.logError(e);
                 }
             }

             // One apply after the loop writes every successfully queued entry together.
             editor.apply();
         }

     }
 }
