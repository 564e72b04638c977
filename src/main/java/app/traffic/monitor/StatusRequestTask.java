/*
 * Issues the base request as a GET on port 80 with an added Content-Type header, and posts the
 * reply to the handler as message 98.
 */
package app.traffic.monitor;

import android.os.Handler;

/**
 * Requests the /iad_status.stm status page.
 */
public class StatusRequestTask extends HttpRequestTask {
    public StatusRequestTask(Handler handler, String host) {
        super(handler, host);
    }

    @Override
    StringBuilder buildRequestHeaders() {
        return super.buildRequestHeaders().append("Content-Type: text/html").append("\r\n");
    }

    @Override
    int getMessageType() {
        return 98;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    @Override
    int getPort() {
        return 80;
    }

    @Override
    String getPath() {
        return "/iad_status.stm";
    }
}
