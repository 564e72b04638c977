/*
 * Turns semicolon-separated entries of the form mccRange;baseUrl;serverCount;countryCode into
 * SpeedTestServer objects. It collects them into an insertion-ordered map keyed by mccRange.
 * Malformed entries are dropped one by one instead of failing the whole list.
 */
package app.speedtest;

import java.util.LinkedHashMap;

import app.eventengine.Monitor;

abstract class ServerConfigParser {

    static SpeedTestServer parseServer(String input) {
        SpeedTestServer server = null;
        try {
            // A limit of -1 keeps trailing empty fields, so "1;url;;" still splits into four
            // parts.
            String[] parts = input.split(";", -1);

            // Fewer than four fields yields null, and fields after the fourth are ignored.
            if (parts.length > 3) {
                int mccRange = parseInt(parts[0]);
                String baseUrl = parts[1];
                int serverCount = parseInt(parts[2]);
                String countryCode = parts[3];
                server = new SpeedTestServer(mccRange, baseUrl, serverCount, countryCode);
            }
        } catch (Exception e) {
            // A null input throws on split, and that error is logged and answered with null.
            Monitor.logError(e);
            return null;
        }
        return server;
    }

    static LinkedHashMap parseServers(String[] raw) {
        LinkedHashMap map = new LinkedHashMap();

        if (raw != null && raw.length > 0) {
            for (String entry : raw) {
                SpeedTestServer server = parseServer(entry);
                // A negative range is skipped, including the -1 from an unparsable first field. A
                // later entry with the same range replaces the earlier value but keeps the earlier
                // position.
                if (server != null && server.getMccRange() >= 0) {
                    map.put(Integer.valueOf(server.getMccRange()), server);
                }
            }
        }
        return map;
    }

    private static int parseInt(String text) {
        // The value -1 marks null, empty or non-numeric text, so "abc" gives -1.
        int value = -1;

        if (text != null && text.length() > 0) {
            try {
                value = Integer.parseInt(text);
            } catch (Exception e) {
            }
        }
        return value;
    }
}
