package app.url;

/**
 * Reduces a server URL to the host an ICMP ping or a DNS query goes to: "http://host:8080/path"
 * gives "host".
 */
public final class UrlFormatter {
    public static final UrlFormatter INSTANCE = new UrlFormatter();

    private UrlFormatter() {
    }

    public String format(String url) {
        String host = url.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        int at = host.lastIndexOf('@');
        if (at >= 0) {
            host = host.substring(at + 1);
        }
        if (host.startsWith("[")) {
            int end = host.indexOf(']');
            return end > 0 ? host.substring(1, end) : host;
        }
        int colon = host.indexOf(':');
        if (colon >= 0 && colon == host.lastIndexOf(':')) {
            host = host.substring(0, colon);
        }
        return host;
    }
}
