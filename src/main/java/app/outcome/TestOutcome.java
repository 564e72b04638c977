package app.outcome;

import app.json2.JsonBuilder;
import app.json2.JsonWritable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The outcome of one connection test request: the error code (0 when every step succeeded) and
 * message, the HTTP response code, the time of each step in ms (DNS lookup, connect with any TLS
 * handshake, send, and receive up to the last byte) with the whole delay, and what was asked and
 * who answered.
 */
public final class TestOutcome implements JsonWritable {
    private int code;
    private int responseCode;
    private int delay;
    private int dnsTime;
    private int connectTime;
    private int sendTime;
    private int receiveTime;
    private String message;
    private String url;
    private String host;
    private String serverIp;
    private String protocol;
    private String statusLine;
    private int bytesReceived;

    public TestOutcome(int code, int responseCode, int delay, int dnsTime, int connectTime, int sendTime, int receiveTime, String message, String url, String host, String serverIp, String protocol, String statusLine, int bytesReceived) {
        this.code = code;
        this.responseCode = responseCode;
        this.delay = delay;
        this.dnsTime = dnsTime;
        this.connectTime = connectTime;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
        this.message = message;
        this.url = url;
        this.host = host;
        this.serverIp = serverIp;
        this.protocol = protocol;
        this.statusLine = statusLine;
        this.bytesReceived = bytesReceived;
    }

    // Each set mask bit replaces one argument, in parameter order, with its default: 0 for the
    // numbers and null for the texts. 16383 defaults all fourteen.
    public TestOutcome(int code, int responseCode, int delay, int dnsTime, int connectTime, int sendTime, int receiveTime, String message, String url, String host, String serverIp, String protocol, String statusLine, int bytesReceived, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : code, (mask & 2) != 0 ? 0 : responseCode, (mask & 4) != 0 ? 0 : delay,
                (mask & 8) != 0 ? 0 : dnsTime, (mask & 16) != 0 ? 0 : connectTime, (mask & 32) != 0 ? 0 : sendTime,
                (mask & 64) != 0 ? 0 : receiveTime, (mask & 128) != 0 ? null : message, (mask & 256) != 0 ? null : url,
                (mask & 512) != 0 ? null : host, (mask & 1024) != 0 ? null : serverIp, (mask & 2048) != 0 ? null : protocol,
                (mask & 4096) != 0 ? null : statusLine, (mask & 8192) != 0 ? 0 : bytesReceived);
    }

    public TestOutcome() {
        this(0, 0, 0, 0, 0, 0, 0, null, null, null, null, null, null, 0, 16383, null);
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public final void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public final int getDelay() {
        return this.delay;
    }

    @Override
    public void writeTo(JsonBuilder message) {
        message.putInt("err", this.code).putString("msg", this.message).putInt("rc", this.responseCode)
                .putInt("delay", this.delay).putInt("dns", this.dnsTime).putInt("con", this.connectTime)
                .putInt("snd", this.sendTime).putInt("rcv", this.receiveTime).putString("url", this.url)
                .putString("host", this.host).putString("ip", this.serverIp).putString("proto", this.protocol)
                .putString("status", this.statusLine).putInt("bytes", this.bytesReceived);
    }

    @Override
    public String toString() {
        return "TestOutcome(code=" + this.code + ", responseCode=" + this.responseCode + ", delay=" + this.delay + ", dnsTime=" + this.dnsTime + ", connectTime=" + this.connectTime + ", sendTime=" + this.sendTime + ", receiveTime=" + this.receiveTime + ", message=" + this.message + ", url=" + this.url + ", host=" + this.host + ", serverIp=" + this.serverIp + ", protocol=" + this.protocol + ", statusLine=" + this.statusLine + ", bytesReceived=" + this.bytesReceived + ")";
    }
}
