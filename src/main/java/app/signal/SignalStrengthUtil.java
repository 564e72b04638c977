/*
 * Static helpers that take an LTE RSRP value in dBm from the toString text of Android signal
 * objects and return 99 when nothing usable is found. parseSignalString scans for four consecutive
 * tokens that pass the RSRP, RSRQ, RSSNR and CQI range checks. It remembers where the match was
 * found in a static index and tries that index first on the next call.
 */
package app.signal;

import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

public abstract class SignalStrengthUtil {
  /**
   * -1 means no cached position; parseSignalString rewrites it after each full search, to -1 when
   * the search fails.
   */
  private static int cachedIndex = -1;

  static int findValidIndex(String[] tokens) {
    if (tokens == null) return -1;
    // The range starts at 3 and stops short of the last three tokens, so i+3 stays in bounds; a
    // window containing an unparsable token is skipped.
    for (int i = 3; i < tokens.length - 3; i++) {
      // At index i, Integer.parseInt(tokens[i]) must return a negative value
      try {
        if (isValidRsrp(Integer.parseInt(tokens[i]))
            && isValidRsrq(Integer.parseInt(tokens[i + 1]))
            && isValidRssnr(Integer.parseInt(tokens[i + 2]))
            && isValidCqi(Integer.parseInt(tokens[i + 3]))) {
          return i;
        }
      } catch (Exception ex) {
        continue;
      }
    }
    return -1;
  }

  /**
   * 把信号值限制在一个常用的有效范围中，默认值 99，表示无法识别。
   * @param arg 原始的信号值字符串
   * @param high 最大值
   * @param low 最小值
   * @return 规范的信号值
   */
  public static int parseValueInRange(String arg, int high, int low) {
    // Only strings with more than 13 space-separated tokens are scanned; the first integer token
    // within [low, high] wins. Note that high comes before low in the parameters.
    String[] tokens = arg.split(" ");
    int validLength = 13;
    if (tokens.length > validLength) {
      for (String token : tokens) {
        try {
          int value = Integer.parseInt(token);
          if (value <= high && value >= low) {
            return value;
          }
        } catch (NumberFormatException nfe) {
        }
      }
    }
    return 99; // unhappy return value
  }

  private static boolean isValidCqi(int cqi) {
    final int minCqi = 0;
    final int maxCqi = 15;
    // -1 and Integer.MAX_VALUE are also accepted, as they are for RSSNR.
    return (cqi >= minCqi && cqi <= maxCqi)
        || cqi == -1
        || cqi == Integer.MAX_VALUE;
  }

  private static boolean isValidRsrp(int rsrp) {
    final int minRsrp = -140;
    final int maxRsrp = -40;
    return rsrp >= minRsrp
        && rsrp <= maxRsrp;
  }

  private static boolean isValidRsrq(int rsrq) {
    return (rsrq >= -20 && rsrq <= -3)
        || rsrq == Integer.MAX_VALUE;
  }

  private static boolean isValidRssnr(int rssnr) {
    final int minRssnr = -200;
    final int maxRssnr = 300;
    return (rssnr >= minRssnr && rssnr <= maxRssnr)
        || rssnr == -1
        || rssnr == Integer.MAX_VALUE;
  }

  public static int getLteRsrp(CellSignalStrengthLte css) {
    if (css == null) {
      return 99;
    }
    String lte = css.toString();
    if (lte == null) {
      return 99;
    }
    // For example, "rsrp=-95" and "rsrp=95" both give -95 after the sign flip; only magnitudes
    // from 31 to 199 are returned, and anything else returns 99.
    if (lte.contains("rsrp")) {
      String[] values = lte.split(" ");
      if (values == null) {
        return 99;
      }
      Integer rsrp = 99;
      for (String expr : values) {
        if (expr != null && expr.contains("rsrp")) {
          String[] tokens = expr.split("=");
          if (tokens != null && tokens.length == 2) {
            rsrp = Integer.parseInt(tokens[1]);
            if (rsrp > 0) {
              rsrp = rsrp * -1;
            }
            break;
          }
        }
      }
      int abs = Math.abs(rsrp);
      if (abs > 30 && abs < 200) {
        return rsrp;
      }
    }
    return 99;
  }

  public static int getSignalDbm(SignalStrength signal) {
    return signal != null ? parseSignalString(signal.toString()) : 99; // Unhappy return value
  }

  static int parseSignalString(String signalStrength) {
    if (signalStrength == null || signalStrength.isEmpty()) {
      return 99; // Unhappy return value
    }
    // Commas and semicolons become spaces so that every field splits out as its own token.
    String[] parts = signalStrength.replace(',', ' ').replace(';', ' ').split(" ");
    int rsrp = 99; // Unhappy return value
    // The cached index is used only if the value there is a valid RSRP on its own; the other three
    // checks are not repeated.
    if (cachedIndex >= 0) {
      // try getting the value from which we got something valid previously
      rsrp = parseFieldAt(parts, cachedIndex);
      if (isValidRsrp(rsrp)) {
        return rsrp;
      }
    }
    int rsrpIndex = findValidIndex(parts);
    rsrp = parseFieldAt(parts, rsrpIndex);
    // Stores the new position, or -1, so a failed search forces a full scan next time.
    cachedIndex = rsrpIndex;
    return rsrp;
  }

  /**
   * Returns 99 for a missing array, an index out of range or an unparsable token.
   */
  private static int parseFieldAt(String[] values, int index) {
    if (values == null || index < 0 || index >= values.length) {
      return 99;
    }
    try {
      return Integer.parseInt(values[index]);
    } catch (Exception ex) {
      return 99; // Unhappy return value
    }
  }
}
