/*
 * Turns data-domain signal and cell events into NetworkStateElement samples and builds a signal
 * report from them. When the next event arrives, the open sample is closed: it gets an end time,
 * is passed to the shared SignalStrengthTrace, is counted by cell key if it changed, and is added
 * to a per-sample CellUsageHistogram. A report is written under the "SIGNALHISTO" session id once
 * summed sample time exceeds 15 minutes or a histogram starts a new period; writing it clears both
 * maps. Turning the screen on registers the listeners and starts a fresh sample. Turning it off
 * unregisters them and flushes a due report. The lock guards both maps.
 */
package app.signal;

import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

import cell.CellLocationInfo;
import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.eventengine.ReportSource;
import cell.CellIdentityInfo;
import radio.RadioState;
import app.reporting.DataConnectionListener;
import app.reporting.MonitorRegistry;
import app.reporting.ScreenStateListener;
import app.reporting.ScreenStateMonitor;
import app.reporting.SignalListener;
import device.services.ServiceLocator;

public class SignalStrengthReporter implements ReportSource, ScreenStateListener, DataConnectionListener, SignalListener {

  /**
   * Sum of closed sample durations since the last report; report resets it to zero.
   */
  private long elapsedMs = 0L;
  private NetworkStateElement sample = null;
  /**
   * Static, and reassigned to the same singleton by each constructor.
   */
  private static SignalStrengthTrace trace;

  private final Object lock = new Object();
  private final HashMap histogramsByCell = new HashMap(10);
  private final HashMap cellCounts = new HashMap(10);

  public SignalStrengthReporter() {
    // Network-type changes are followed from construction; signal and roaming listeners are added
    // only while the screen is on.
    Monitor.getInstance().getActivation().addNetworkTypeChangeListener(this);
    sample = new NetworkStateElement();
    trace = SignalStrengthTrace.getInstance();
  }

  /**
   * Counts only samples flagged as changed and skips a null key; a key seen on three changed
   * samples ends with count 3.
   */
  private void countCell() {
    if (sample != null && sample.isChanged()) {
      final String hash = sample.getCellKey();
      synchronized (lock) {
        if (hash != null) {
          Integer count = cellCounts.containsKey(hash)
                  ? (Integer) cellCounts.get(hash) + 1
                  : 1;
          cellCounts.put(hash, count);
        }
      }
    }
  }

  private void updateStats() {
    // Counting runs before recordElapsed because that step may report and clear the maps, so this
    // sample's count makes it into the report.
    countCell();
    recordElapsed();
  }

  private void recordElapsed() {
    try {
      if (sample != null) {
        long now = DeviceInfo.getCurrentTimeMillis();
        sample.setEndTime(now);
        trace.addSample(sample);

        int elapsedSeconds = sample.getDurationSeconds();
        // Zero or negative durations add no time and skip the histogram.
        if (elapsedSeconds > 0 && elapsedSeconds < 3600000) {
          elapsedMs += elapsedSeconds * 1000;
          synchronized (lock) {
            // getHistogram also records the sample, so the period check sees the latest data.
            CellUsageHistogram histogram = getHistogram(sample);
            if (histogram.isNewPeriod(now)) {
              // report runs while this thread holds the lock, and appendHistograms takes the same
              // lock again; Java monitors are reentrant, so this does not block.
              report(true);
            }
          }
        }
      }
    } catch (Exception ex) {
      Monitor.logError(ex);
    }
  }

  private boolean isDue() {
    // 900000 ms is 15 minutes of summed sample time.
    return elapsedMs > 900000L;
  }

  private void clearMaps() {
    synchronized (lock) {
      histogramsByCell.clear();
      cellCounts.clear();
    }
  }

  /**
   * If the closing sample had a valid service state and the new event is invalid, the sample takes
   * the invalid event when it arrived less than 30 s after the sample's start. For example, a
   * start at 100000 ms and an event at 125000 ms gives 25000, so it is replaced.
   */
  private void carryOverCell(CellLocationInfo event) {
    if (event != null && sample != null) {
      CellLocationInfo prev = sample.getServiceState();
      if (prev != null) {
        if (prev.isValid() && !event.isValid()) {
          if (Math.abs(event.getTimestamp() - sample.getStartTime()) < 30000L) {
            sample.setServiceState(event);
          }
        }
      }
    }
  }

  private void registerListeners() {
    MonitorRegistry activation = Monitor.getInstance().getActivation();
    activation.addSignalStrengthListener(this);
    activation.addRoamingListener(this);
  }

  private void reportPending() {
    report(false);
  }

  private void report(boolean forceReport) {
    // A forced call skips the time check; elapsedMs is reset even when there are no histograms,
    // and then an empty text is written.
    if (isDue() || forceReport) {
      elapsedMs = 0L;
      StringBuilder w = new StringBuilder(1024);
      appendHistograms(w);
      Monitor.getInstance().writeTag(getSessionId(), w.toString());
    }
  }

  /**
   * Writes "v{2}", then "h{nw{type}ch{key}...}" for each histogram and "cc{hash{key}cnt{n}}" for
   * each cell count, and then clears both maps. With no histograms it writes nothing and the cell
   * counts are kept.
   */
  private void appendHistograms(StringBuilder w) {
    if (histogramsByCell.isEmpty()) {
      return;
    }
    synchronized (lock) {
      w.append(getName());

      for (Object o : histogramsByCell.entrySet()) {
        Map.Entry entry = (Map.Entry) o;
        w.append("h{");
        w.append("nw{");
        w.append(((NetworkStateElement) entry.getKey()).getNetworkType());
        w.append("}");
        w.append("ch{");
        w.append(((NetworkStateElement) entry.getKey()).getCellKey());
        w.append("}");
        ((CellUsageHistogram) entry.getValue()).appendHistogram(w);
        w.append("}");
      }
      for (Object o : cellCounts.entrySet()) {
        Map.Entry entry = (Map.Entry) o;
        w.append("cc{");
        w.append("hash{");
        w.append((String) entry.getKey());
        w.append("}");
        w.append("cnt{");
        w.append(((Integer) entry.getValue()).intValue());
        w.append("}");
        w.append("}");
      }
    }
    clearMaps();
  }

  private void unregisterListeners() {
    MonitorRegistry activation = Monitor.getInstance().getActivation();
    activation.removeRoamingListener(this);
    activation.removeSignalStrengthListener(this);
  }

  @Override
  public String getSessionId() {
    return "SIGNALHISTO";
  }

  @Override
  public void onSignalStrength(CellIdentityInfo event, int identityNumber) {
    // Closes the current sample and reuses the same object for the new event.
    if (event.hasDomain(RadioState.Domain.DATA)) {
      updateStats();
      if (sample != null) {
        sample.reset(event);
      }
    }
  }

  @Override
  public ReportSource.Formatter getFormatter() {
    return null;
  }

  /**
   * Also empties the maps, so data sent here is not sent again by report.
   */
  public void appendTo(StringBuilder w) {
    if (w == null) {
      return;
    }
    w.append(getSessionId());
    w.append("{");
    appendHistograms(w);
    w.append("}");
  }

  @Override
  public void onCellInfo(CellLocationInfo event, int phoneId) {
    // Unlike onSignalStrength, this replaces the sample with a new object after closing the old
    // one, first letting the closing sample pick up the new state if the rule above applies.
    if (event.hasDomain(RadioState.Domain.DATA)) {
      carryOverCell(event);
      updateStats();
      sample = new NetworkStateElement(event);
    }
  }

  @Override
  public void onScreenOn(ScreenStateMonitor.ScreenState screenState) {
    registerListeners();
    sample = new NetworkStateElement();
  }

  public SignalStrengthTrace getTrace() {
    return trace;
  }

  @Override
  public String getName() {
    return "v{" + 2 + "}";
  }

  @Override
  public void onScreenOff(ScreenStateMonitor.ScreenState screenState) {
    // Listeners are removed first, then the open sample is closed and a report is written only if
    // it is due.
    unregisterListeners();
    updateStats();
    reportPending();
  }

  @Override
  public void onConnectionStateChanged(int state, int networkType, int dataType) {
    // Samples are closed only while mobile data is not connected.
    if (ServiceLocator.getTelephony().getDataState() != TelephonyManager.DATA_CONNECTED) {
      updateStats();
      if (sample != null) {
        sample.reset(null);
      }
    }
  }

  /**
   * Histograms are keyed by the sample object itself, so grouping follows NetworkStateElement
   * equality. The caller holds the lock.
   */
  CellUsageHistogram getHistogram(NetworkStateElement sample) {
    CellUsageHistogram histogram = (CellUsageHistogram) histogramsByCell.get(sample);
    if (histogram == null) {
      histogram = new CellUsageHistogram();
      histogram.recordElement(sample);
      histogramsByCell.put(sample, histogram);
      return histogram;
    }
    histogram.recordElement(sample);
    return histogram;
  }
}
