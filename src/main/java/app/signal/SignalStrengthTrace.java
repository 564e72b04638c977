/*
 * Singleton that keeps, for each service-state name such as "mobile LTE", a histogram of signal
 * level to seconds, plus logistic weights with a fixed slope and intercept per service. initialize
 * loads two days of histograms from StatsDatabase and recomputes weightedSums (seconds times
 * sigmoid) and sampleTotals (seconds). addSample extends those sums and the pendingHistograms. As
 * a PeriodicTask, canRun turns the pending histograms into SignalRecord rows, and
 * executeWithSession prunes rows older than five days and saves the new ones. scheduleReset queues
 * initialize on a background scheduler after two hours.
 */
package app.signal;

import com.lanberio.util.Log2;
import com.lanberio.util.PeriodicTask;
import com.lanberio.util.StatsDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import ixnebex.work.Schedulers;

/**
 * 用户常用信号强度：用逻辑回归去预测用户信号强度的常规范围，从 RSRP 的样本信号得到用户常在
 * 的信号强度范围。
 */
public class SignalStrengthTrace implements PeriodicTask {
  /**
   * Rebuilt by canRun; cleared by execute and reset.
   */
  private List records = new ArrayList();
  /**
   * These two maps are created in initialize, so they exist only after the constructor has called
   * it.
   */
  private HashMap weightedSums;
  private HashMap sampleTotals;
  /**
   * Only these five names are accepted by addSample. "off" has zero slope and intercept, but its
   * weight is forced to 0 anyway.
   */
  private HashMap slopes = new HashMap(5);
  private HashMap intercepts;
  private HashMap histogramsByService;
  private HashMap pendingHistograms;

  private static SignalStrengthTrace instance;

  private SignalStrengthTrace() {
    // For example, mobile LTE at -100 dBm gives -0.17*-100-18 = -1 and a sigmoid of 1/(1+e^-1) ≈
    // 0.73; mobile GSM at -100 gives 20-19 = 1 and ≈ 0.27.
    slopes.put("mobile GSM", -0.2);
    slopes.put("mobile LTE", -0.17);
    slopes.put("wifi GSM", -0.2);
    slopes.put("wifi LTE", -0.17);
    slopes.put("off", 0.0);

    intercepts = new HashMap(5);
    intercepts.put("mobile GSM", -19.0);
    intercepts.put("mobile LTE", -18.0);
    intercepts.put("wifi GSM", -19.0);
    intercepts.put("wifi LTE", -18.0);
    intercepts.put("off", 0.0);

    histogramsByService = new HashMap(3);
    pendingHistograms = new HashMap(3);

    initialize();
    scheduleReset();
  }

  /**
   * 更新信号强度的回归模型。
   */
  private void recomputeWeights() {
    // Replaces, rather than adds to, each restored service's weighted sum and total, using every
    // level in its histogram.
    if (histogramsByService == null || histogramsByService.isEmpty()) {
      return;
    }
    Set services = histogramsByService.keySet();
    if (services == null) {
      return;
    }
    for (String service : (Set<String>) services) {
      Log2.logInfo("RO.SignalStrengthTrace", "Full histogram on service state: " + service);

      double slope = (Double) slopes.get(service);
      double intercept = (Double) intercepts.get(service);

      double normalization = 0;
      double kappa = 0;

      // countsByKey maps signal level in dBm to seconds observed, as the log lines state.
      Set signals = ((CellUsageHistogram) histogramsByService.get(service)).countsByKey.keySet();
      if (signals != null) {
        for (Object sig : signals) {
          int occurrences = (Integer) ((CellUsageHistogram)histogramsByService.get(service)).countsByKey.get(sig);
          kappa += occurrences;
          double weight = service.equals("off") ? 0.0 : occurrences * sigmoid((Integer) sig, slope, intercept);
          normalization += weight;
          Log2.logInfo("RO.SignalStrengthTrace", "SignalLevel " + sig + " [dBm] occurs " + occurrences + " [s].");
        }
      }
      weightedSums.put(service, normalization);
      sampleTotals.put(service, kappa);
    }
  }

  private void clearOldData(StatsDatabase storage) {
    try {
      // Rows older than 432000000 ms (5 days) are deleted before new ones are saved.
      storage.deleteOldSignalStrengths(DeviceInfo.getCurrentTimeMillis() - 432000000L);
    } catch (Exception ex) {
      Monitor.logError(ex);
      Log2.logExceptionDetail("RO.SignalStrengthTrace", ex, "clear SignalStrengthTrace database");
    }
  }

  /**
   * With a negative slope and dBm values, a stronger signal gives a weight nearer 1: LTE at -60
   * gives about 0.9996, while -120 gives about 0.083.
   */
  private double sigmoid(int signal, double slope, double intercept) {
    return 1 * 1.0 / (1.0 + Math.exp(slope * signal + intercept));
  }

  public static SignalStrengthTrace getInstance() {
    if (instance == null) {
      instance = new SignalStrengthTrace();
    }
    return instance;
  }

  /**
   * Clears both histogram maps, reloads from storage, and recreates the sums at zero before
   * recomputing, because recomputeWeights writes into those maps; pending, unsaved samples are
   * dropped.
   */
  private void initialize() {
    histogramsByService.clear();
    pendingHistograms.clear();
    restoreFromDatabase(Monitor.getStorage());
    weightedSums = new HashMap(5);
    weightedSums.put("mobile GSM", 0.0);
    weightedSums.put("mobile LTE", 0.0);
    weightedSums.put("wifi GSM", 0.0);
    weightedSums.put("wifi LTE", 0.0);
    weightedSums.put("off", 0.0);
    sampleTotals = new HashMap(5);
    sampleTotals.put("mobile GSM", 0.0);
    sampleTotals.put("mobile LTE", 0.0);
    sampleTotals.put("wifi GSM", 0.0);
    sampleTotals.put("wifi LTE", 0.0);
    sampleTotals.put("off", 0.0);
    recomputeWeights();
  }

  private void restoreFromDatabase(StatsDatabase storage) {
    try {
      // Only rows newer than 172800000 ms (two days) are loaded.
      storage.loadSignalStrengths(histogramsByService, DeviceInfo.getCurrentTimeMillis() - 172800000L);
    } catch (Exception unlikely) {
      Monitor.logError(unlikely);
      Log2.logExceptionDetail("RO.SignalStrengthTrace", unlikely, "restore from database: SignalStrengthTrace");
    }
  }

  private void scheduleReset() {
    Schedulers.background().schedule(2L, TimeUnit.HOURS, () -> {
      initialize();
    });
  }

  /**
   * Duration is the weight. For example, 10 s of LTE at -100 dBm adds about 7.3 to the weighted
   * sum and 10 to the total; "off" adds only to the total.
   */
  private void accumulateSample(String networkCode, double weight, int signalLevel, double slope, double intercept) {
    Double sum = (Double) weightedSums.get(networkCode);
    if (sum != null && !networkCode.equals("off")) {
      weightedSums.put(networkCode, sum + sigmoid(signalLevel, slope, intercept) * weight);
    }
    Double samples = (Double) sampleTotals.get(networkCode);
    if (samples != null) {
      sampleTotals.put(networkCode, samples + weight);
    }
  }

  @Override
  public boolean canRun() {
    // Rebuilds every record from the pending histograms on each call and always allows the run.
    // Pending histograms are not cleared here, so the same counts are turned into records again
    // until reset is called.
    records.clear();
    Set serviceStates = pendingHistograms.keySet();
    if (serviceStates != null) {
      for (String state : (Set<String>) serviceStates) {
        int localNetworkType;
        // Service names map to type codes 1 to 4; "off" and any other name map to 0.
        switch (state) {
          case "mobile GSM":
            localNetworkType = 1;
            break;
          case "mobile LTE":
            localNetworkType = 2;
            break;
          case "wifi GSM":
            localNetworkType = 3;
            break;
          case "wifi LTE":
            localNetworkType = 4;
            break;
          default:
            localNetworkType = 0;
            break;
        }
        Set signals = ((CellUsageHistogram)pendingHistograms.get(state)).countsByKey.keySet();
        if (signals != null) {
          for (Object sig : signals) {
            int duration = (Integer) ((CellUsageHistogram)pendingHistograms.get(state)).countsByKey.get(sig);
            // Each record is stamped with the time at which it was built, not when it was
            // sampled.
            SignalRecord sample = new SignalRecord(DeviceInfo.getCurrentTimeMillis(), localNetworkType, (Integer) sig, duration);
            records.add(sample);
          }
        }
      }
    }
    return true;
  }

  public void reset() {
    records.clear();
    if (pendingHistograms != null) {
      pendingHistograms.clear();
    }
  }

  @Override
  public void execute() {
    // Discards whatever canRun built.
    records.clear();
  }

  @Override
  public void executeWithSession(StatsDatabase storage) {
    // Old rows are pruned only when there is something new to save.
    if (records.size() > 0) {
      clearOldData(storage);
      storage.saveSignalStrengths(records);
    }
  }

  /**
   * Ignores samples with no service state or with a name missing from either table. Levels are
   * recorded with timestamp 0.
   */
  void addSample(NetworkStateElement event) {
    if (event != null) {
      if (event.getServiceState() != null) {
        String service = event.getNetworkName();
        if (slopes.containsKey(service)) {
          if (intercepts.containsKey(service)) {
            int duration = event.getDurationSeconds();
            int signal = event.getSignalLevel();
            accumulateSample(service, duration, signal, (Double) slopes.get(service), (Double) intercepts.get(service));
            CellUsageHistogram histogram = (CellUsageHistogram) pendingHistograms.get(service);
            if (histogram == null) {
              histogram = new CellUsageHistogram();
              histogram.recordCount(signal, duration, 0L);
              pendingHistograms.put(service, histogram);
            } else {
              histogram.recordCount(signal, duration, 0L);
            }
          }
        }
      }
    }
  }
}
