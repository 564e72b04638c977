package w9;

/**
 * One HTTP probe: how long name lookup, connect and the request's round trip to the first
 * response byte took (ms), how many bytes came back, and the error that ended it (0 = none).
 */
public class ProbeResult {
    private String url = "";
    private long dnsTime = -1;
    private long connectTime = -1;
    private long responseTime = -1;
    private long totalTime = -1;
    private int bytes;
    private int statusCode = -1;
    private int errorCode;
    private String errorMessage = "";

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDnsTime() {
        return this.dnsTime;
    }

    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public long getConnectTime() {
        return this.connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public long getResponseTime() {
        return this.responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public long getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public int getBytes() {
        return this.bytes;
    }

    public void setBytes(int bytes) {
        this.bytes = bytes;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage == null ? "" : errorMessage;
    }

    public boolean isSuccess() {
        return this.errorCode == 0 && this.responseTime >= 0;
    }
}
