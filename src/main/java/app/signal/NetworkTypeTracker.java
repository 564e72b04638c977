/*
 * Tracks, for each network class, how long each reported state lasted and decides whether that
 * class is enabled. onStateChanged is the only entry point that drives the rest. Each call files
 * the time since the previous call, in seconds, into a CellUsageHistogram kept for the class that
 * was current when that interval began. After ten such intervals for a class, that class's
 * histogram classification may set its enabled flag. The flags are saved to AppPreferences as
 * "index,flag#" pairs, read back at construction, and queried through isEnabled.
 */
package app.signal;

import java.util.HashMap;

import app.device2.DeviceInfo;
import app.device2.NetworkUtils;
import network.NetworkTypes;
import prefs.AppPreferences;

public class NetworkTypeTracker {
  /**
   * Null until the first onStateChanged; updateState always sets it together with lastStateTime.
   */
  private Integer lastState = null;
  private Long lastStateTime = null;
  /**
   * Ordinal of the network class that keys all three maps; it is refreshed only after an interval
   * has been recorded, so each interval goes to the class at its start.
   */
  private int currentType;
  /**
   * Keyed by class ordinal; onStateChanged fills it lazily.
   */
  private HashMap histograms = null;
  private HashMap enabledByClass = null;
  private HashMap dailyCounts = null;
  private String prefKey;

  public NetworkTypeTracker(boolean active, String prefKeyName) {
    prefKey = prefKeyName;
    currentType = NetworkUtils.getNetworkType().getNetworkClass().ordinal();
    // Every class starts with the constructor's default, because loadEnabled only overrides keys
    // that are already present.
    enabledByClass = new HashMap(4);
    enabledByClass.put(NetworkTypes.NetworkClass.CLASS_2G.ordinal(), active);
    enabledByClass.put(NetworkTypes.NetworkClass.CLASS_3G.ordinal(), active);
    enabledByClass.put(NetworkTypes.NetworkClass.CLASS_4G.ordinal(), active);
    enabledByClass.put(NetworkTypes.NetworkClass.UNKNOWN.ordinal(), active);
    loadEnabled();
    histograms = new HashMap(4);
    dailyCounts = new HashMap(4);
    // Only these four ordinals can ever be counted; getDailyCount returns null for any other
    // class.
    dailyCounts.put(NetworkTypes.NetworkClass.CLASS_2G.ordinal(), 0L);
    dailyCounts.put(NetworkTypes.NetworkClass.CLASS_3G.ordinal(), 0L);
    dailyCounts.put(NetworkTypes.NetworkClass.CLASS_4G.ordinal(), 0L);
    dailyCounts.put(NetworkTypes.NetworkClass.UNKNOWN.ordinal(), 0L);
  }

  private Long getDailyCount() {
    if (dailyCounts.containsKey(currentType)) return (Long) dailyCounts.get(currentType);
    return null;
  }

  /**
   * Parses the stored string, for example "0,1#2,0#", into class 0 enabled and class 2 disabled;
   * entries without exactly two fields, unknown indices and a missing value leave the defaults.
   */
  private void loadEnabled() {
    String storedValue = AppPreferences.getSignalLevelSourceRatValidity(prefKey);
    if (storedValue != null) {
      String[] entries = storedValue.split("#");
      if (entries != null) {
        for (String entry : entries) {
          if (entry != null) {
            String[] fields = entry.split(",");
            if (fields != null && fields.length == 2) {
              Integer index = Integer.valueOf(fields[0]);
              if (enabledByClass.containsKey(index)) {
                enabledByClass.put(index, fields[1].equals("1"));
              }
            }
          }
        }
      }
    }
  }

  private void setDailyCount(long count) {
    if (dailyCounts.containsKey(currentType)) {
      dailyCounts.put(currentType, count);
    }
  }

  /**
   * Counts intervals per class up to ten. At count 9 the next step reaches 10 and runs
   * updateEnabledState: if it returns true the count stays at 10 and counting stops; otherwise it
   * restarts at 1, so nine more intervals pass before the next classification.
   */
  private void incrementDailyCount() {
    Long count = getDailyCount();
    if (count != null) {
      if (count < 10) {
        boolean resetCounter = false;
        if (count + 1 >= 10 && !updateEnabledState()) {
          resetCounter = true;
        }
        count = (resetCounter ? 0 : count) + 1;
        setDailyCount(count);
      }
    }
  }

  private void updateState(int state) {
    lastState = state;
    lastStateTime = DeviceInfo.getElapsedRealtime();
    currentType = NetworkUtils.getNetworkType().getNetworkClass().ordinal();
  }

  /**
   * @return true if the histogram classification of the current type is 1 or 5, otherwise false
   */
  private boolean updateEnabledState() {
    // Only classifications below 2, or equal to 5, rewrite and save the flag: 1 stores true, and
    // every other value in that set stores false.
    if (histograms.containsKey(currentType)) {
      int classification = ((CellUsageHistogram) histograms.get(currentType)).classifyHistogram();
      boolean enabled = (classification == 1
                      || classification == 5);
      if (classification < 2 || classification == 5) {
        enabledByClass.put(currentType, ((classification == 1) ? true : false));
        savePrefs();
      }
      return enabled;
    }
    return false;
  }

  /**
   * Writes every entry in the same format that loadEnabled parses; the entry order follows HashMap
   * iteration.
   */
  private void savePrefs() {
    if (enabledByClass == null) return;
    StringBuilder w = new StringBuilder();
    for (Object o : enabledByClass.keySet()) {
      int index = (Integer) o;
      boolean value = (Boolean) enabledByClass.get(index);
      String s = value ? "1" : "0";
      w.append(index).append(",").append(s).append("#");
    }
    AppPreferences.setSignalLevelSourceRatValidity(prefKey, w.toString());
  }

  /**
   * Classes with no entry report disabled.
   */
  public boolean isEnabled(NetworkTypes.NetworkClass dataClass) {
    if (enabledByClass.containsKey(dataClass.ordinal())) {
      return (Boolean) enabledByClass.get(dataClass.ordinal());
    } else {
      return false;
    }
  }

  public void onStateChanged(int state) {
    if (lastState != null && lastStateTime != null) {
      // Rounds the gap to whole seconds, for example 1499 ms to 1 s. A gap that rounds to 0, such
      // as 400 ms, or a gap over 300 s is not recorded, but the new state is still stored in every
      // branch.
      int elapsed = (int) Math.round((DeviceInfo.getElapsedRealtime() - lastStateTime) / 1000.0);
      if (elapsed >= 1 && elapsed <= 300) {
        CellUsageHistogram histogram = histograms.containsKey(currentType)
                ? (CellUsageHistogram) histograms.get(currentType)
                : new CellUsageHistogram();
        // The interval belongs to the previous state, not the one just passed in.
        histogram.recordCount(lastState, elapsed, DeviceInfo.getCurrentTimeMillis());
        // The put is needed to store a histogram that was just created.
        histograms.put(currentType, histogram);
        incrementDailyCount();
        updateState(state);
      } else {
        updateState(state);
      }
    } else {
      updateState(state);
    }
  }
}
