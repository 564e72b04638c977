package y9;

import java.util.ArrayList;
import java.util.List;

/**
 * One DNS lookup: the name asked for, the server, how long the answer took (ms), the response
 * code and the addresses answered, or the error that ended it (0 = none).
 */
public class DnsResult {
    private String domain = "";
    private String server = "";
    private long responseTime = -1;
    private int responseCode = -1;
    private int responseBytes;
    private final List addresses = new ArrayList();
    private int errorCode;
    private String errorMessage = "";

    public String getDomain() {
        return this.domain;
    }

    void setDomain(String domain) {
        this.domain = domain;
    }

    public String getServer() {
        return this.server;
    }

    void setServer(String server) {
        this.server = server;
    }

    public long getResponseTime() {
        return this.responseTime;
    }

    void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseBytes() {
        return this.responseBytes;
    }

    void setResponseBytes(int responseBytes) {
        this.responseBytes = responseBytes;
    }

    public List getAddresses() {
        return this.addresses;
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
        this.errorMessage = errorMessage;
    }
}
