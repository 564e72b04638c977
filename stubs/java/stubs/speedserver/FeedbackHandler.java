// Stand-in for the feedback service's speed-test averages (not part of the app), served by
// LocalSpeedServer under /Services/Feedback/: sr2?<query> answers the averages of others' tests at
// the place and on the network that the query names, as {"res":0,"fbk":[{"t":"d","m":..,"w":..},
// ..]} ("d" download and "u" upload in kbit/s, "p" ping in ms; "m" on mobile networks, "w" on
// Wi-Fi). The query is SpeedtestRequester's: 16 checksum characters, then Base64 of
// "lat=..;lon=..;cc=..;ct=..;ns=..;". With no tests of others behind it, a place's averages follow
// from its figures: the square of about 1 km around lat/lon and the network name (ns) pick one of
// five levels, from 10 to 50 Mbit/s download on mobile networks.
package stubs.speedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

final class FeedbackHandler implements HttpHandler {
    private final AtomicLong requests = new AtomicLong();

    long getRequests() {
        return this.requests.get();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        this.requests.incrementAndGet();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body;
        int code = 200;
        try {
            if (!exchange.getRequestURI().getPath().endsWith("/sr2") || query == null || query.length() <= 16) {
                throw new IllegalArgumentException("no speed-test query");
            }
            Map<String, String> figures = new HashMap<>();
            for (String pair : new String(Base64.getDecoder().decode(query.substring(16)), StandardCharsets.UTF_8).split(";")) {
                String[] kv = pair.split("=", 2);
                figures.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            long cellLat = Math.round(Double.parseDouble(figures.get("lat")) * 100);
            long cellLon = Math.round(Double.parseDouble(figures.get("lon")) * 100);
            int level = 1 + Math.floorMod(Objects.hash(cellLat, cellLon, figures.get("ns")), 5);
            int download = level * 10000;
            body = ("{\"res\":0,\"fbk\":["
                    + average("d", download, download * 2) + ","
                    + average("u", download / 4, download / 2) + ","
                    + average("p", 70 - 10 * level, 35 - 5 * level) + "]}").getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        LocalSpeedServer.send(exchange, code, "application/json", body);
        exchange.close();
    }

    private static String average(String type, int mobile, int wifi) {
        return "{\"t\":\"" + type + "\",\"m\":" + mobile + ",\"w\":" + wifi + "}";
    }
}
