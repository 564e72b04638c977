/*
 * Reads Linux network byte counters from procfs and sysfs. The per-interface getters read one
 * number from /sys/class/net/<iface>/statistics and return 0 when it is missing or unreadable.
 * readNetDev resets the given TrafficCounters, then parses /proc/net/dev. It adds rmnet* and pdp0
 * interfaces as mobile and eth0 and *wlan0 as wifi, and skips all other interfaces.
 */
package app.clientip;

import app.eventengine.Monitor;

import com.lanberio.util.HashUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public abstract class NetworkTrafficReader {

    private static long readTxBytes(String netInterface) {
        // For example, "wlan0" reads /sys/class/net/wlan0/statistics/tx_bytes.
        File f = new File("/sys/class/net/" + netInterface + "/statistics/tx_bytes");
        return readLongFile(f);
    }
    public static long getTxBytes(String netInterface) {
        return readTxBytes(netInterface);
    }

    private static long readRxBytes(String netInterface) {
        File f = new File("/sys/class/net/" + netInterface + "/statistics/rx_bytes");
        return readLongFile(f);
    }
    public static long getRxBytes(String netInterface) {
        return readRxBytes(netInterface);
    }

    /**
     * Read a file and return its content parsed as a long, 0 if missing or unreadable.
     */
    private static long readLongFile(File file) {
        long result = 0;
        try {
            if(file.exists()) {
                String fileText = readFileText(file);
                if (fileText != null && fileText.length() > 0) {
                    // The text is parsed without trimming, so a multi-line or non-numeric file
                    // throws here, is logged, and yields 0.
                    result = Long.parseLong(fileText);
                }
            }
        }
        catch(Exception ex) {
            Monitor.logError(ex);
        }
        return result;
    }

    /**
     * Returns "" for a null, missing or unreadable file. After a read error it returns whatever
     * was read before the error.
     */
    private static String readFileText(File file) {
        if(file == null) {
            return "";
        }
        String nextLine;
        StringBuilder fileText = new StringBuilder();
        BufferedReader bufferedReader = null;
        FileReader inFile = null;
        boolean firstLine = true;
        if(file.exists() && file.canRead()) {
            try {
                inFile = new FileReader(file);
                bufferedReader = new BufferedReader(inFile);
                while((nextLine = bufferedReader.readLine()) != null) {
                    if(!firstLine) {
                        // Separators go only between lines, and readLine strips line endings, so a
                        // one-line file yields just its digits.
                        fileText.append(System.getProperty("line.separator"));
                    }
                    else {
                        firstLine = false;
                    }
                    fileText.append(nextLine);
                }
            }
            catch(Exception ex) {
                Monitor.logError(ex);
            }
            finally {
                HashUtil.closeQuietly(inFile);
                HashUtil.closeQuietly(bufferedReader);
            }
            return fileText.toString();
        }
        return "";
    }

    /**
     * parse /proc/net/dev for the rx and tx bytes for mobile and other networks
     */
    public static void readNetDev(TrafficCounters trafficCond) {
        BufferedReader br = null;
        try {
            // Reset comes first so the counters hold only this read. If the file cannot be opened,
            // they stay at -1 and their getters report 0.
            trafficCond.reset();

            br = new BufferedReader(new FileReader("/proc/net/dev"));
            int keyPosition = 0, offset = -1;
            String key = null;
            String line;
            line = br.readLine();
            while (line != null) {
                // keyPosition counts lines, and the first two lines of /proc/net/dev are column
                // headers.
                if (keyPosition >= 2) {
                    offset = line.indexOf(":");
                    if (offset > 0) {
                        // For example, "  wlan0: 1234 ..." gives the key "wlan0".
                        key = line.substring(0, offset).trim();
                        int ifaceDesignation = -1;

                        if (key.startsWith("rmnet")) {
                            ifaceDesignation = 20;
                        }
                        else if(key.contentEquals("eth0") || key.endsWith("wlan0")) {
                            // 10 marks wifi and 20 marks mobile. Interfaces that match nothing
                            // stay at -1 and are skipped.
                            ifaceDesignation = 10;
                        }
                        else if(key.contentEquals("pdp0") ) {
                            ifaceDesignation = 20;
                        }

                        if(ifaceDesignation >= 0) {
                            String data = line.substring(offset + 1).trim();
                            // The limit of 10 makes the last element hold the rest of the line.
                            // Field 0 is received bytes and field 8 is transmitted bytes,
                            // following the eight receive columns.
                            String[] arr = data.split("\\s+", 10);
                            if(arr.length >= 10) {
                                // A parse error here ends the whole loop through the outer catch,
                                // and interfaces already added are kept.
                                long rxBytes = Long.parseLong(arr[0]);
                                long txBytes = Long.parseLong(arr[8]);
                                switch(ifaceDesignation) {
                                    case 10:
                                        trafficCond.addWifi(rxBytes, txBytes);
                                        break;
                                    case 20:
                                        trafficCond.addMobile(rxBytes, txBytes);
                                        break;
                                }
                            }
                        }
                    }
                }
                line = br.readLine();
                keyPosition++;
            }
        }
        catch(Exception ex) {
            Monitor.logError(ex);
        }
        finally {
            HashUtil.closeQuietly(br);
        }
    }


}
