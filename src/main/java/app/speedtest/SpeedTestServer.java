/*
 * Describes one speed-test server entry: an MCC range packed into one int, a base URL that may
 * contain a [SERVER_IDX] placeholder, how many servers that placeholder can stand for, and a
 * country code. The original URL is kept apart from the working baseUrl, so equality and hashing
 * stay stable after the index is resolved or the URL is overwritten. Subclasses override getUrl to
 * substitute configured URLs, and writeTo reports that overridden URL.
 */
package app.speedtest;

import app.json2.JsonBuilder;
import app.json2.JsonWritable;

public class SpeedTestServer implements JsonWritable {
    private final String countryCode;
    private final int mccRange;
    /**
     * Holds the URL as configured. equals and hashCode use this field, while baseUrl may later
     * differ from it.
     */
    private String originalUrl;
    String baseUrl;
    final int mccLow;
    final int mccHigh;
    int serverCount;

    SpeedTestServer(final int mccRange, final String baseUrl, final int serverCount, final String countryCode) {
        this.mccRange = mccRange;
        this.baseUrl = baseUrl;
        this.originalUrl = baseUrl;
        // The thousands part is the low bound and the remainder is the high bound. So 310316 gives
        // 310..316, and 0 gives 0..0.
        this.mccLow = mccRange / 1000;
        this.mccHigh = mccRange % 1000;
        // Negative counts are clamped to 0, which leaves the placeholder unreplaced.
        this.serverCount = Math.max(0, serverCount);
        this.countryCode = countryCode;
    }

    private static int randomInRange(int from, int to) {
        // The range is inclusive on both ends because Math.random() is below 1. For 1..4, random*4
        // floors to 0..3, and adding 1 gives 1..4.
        return ((int)(Math.random() * ((to - from) + 1))) + from;
    }

    @Override
    public void writeTo(JsonBuilder builder) {
        // targetUrl comes from the possibly overridden getUrl, so each subclass reports its
        // effective URL.
        builder.putString("baseUrl", this.baseUrl)
                .putInt("serverCount", this.serverCount)
                .putString("cc", this.countryCode)
                .putInt("mccRange", this.mccRange)
                .putString("targetUrl", this.getUrl());
    }

    void replaceServerIndex() {
        String replaced = this.baseUrl;
        // With a count of 0 the placeholder stays in place, and only trimming happens.
        if (this.serverCount >= 1) {
            // Example: a count of 3 turns s[SERVER_IDX].host into s1.host, s2.host or s3.host at
            // random.
            replaced = replaced.replace("[SERVER_IDX]", String.valueOf(randomInRange(1, this.serverCount)));
        }
        // Resolution happens once, because after replacement a later call finds no placeholder.
        this.baseUrl = replaced.trim();
    }

    public String getUrl() {
        return this.baseUrl;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpeedTestServer)) {
            return false;
        }
        SpeedTestServer other = (SpeedTestServer) obj;
        // baseUrl is not compared, so entries that resolved to different indexes still count as
        // equal. applyBaseUrl in the manager uses this to match test servers with the base server.
        if (this.serverCount != other.serverCount || this.mccRange != other.mccRange
                || !this.countryCode.equals(other.countryCode)
                || !this.originalUrl.equals(other.originalUrl)) {
            return false;
        }
        return true;
    }

    int getMccRange() {
        return this.mccRange;
    }

    String getOriginalUrl() {
        return this.originalUrl;
    }

    int getServerCount() {
        return this.serverCount;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, which keeps the two consistent.
        int hash = (this.serverCount + 2) * 3 + this.countryCode.hashCode();
        hash = hash * 5 + this.originalUrl.hashCode();
        return (hash * 7 + this.mccRange);
    }

    public boolean hasUrl() {
        String url = this.baseUrl;
        // A URL that is only whitespace counts as missing.
        return url != null && url.trim().length() > 0;
    }

    boolean inRange(int mcc) {
        // Both bounds are inclusive, so a range of 0 matches only MCC 0.
        return mcc >= this.mccLow && this.mccHigh >= mcc;
    }

    void setUrl(String url) {
        // Trims the value, so a null url throws NullPointerException.
        this.baseUrl = url.trim();
    }

    void setOriginalUrl(String url) {
        this.originalUrl = url;
    }

    void setServerCount(int set) {
        this.serverCount = set;
    }

    SpeedTestServer() {
        // Range -1 gives bounds 0 and -1, so inRange never matches this placeholder.
        this(-1, "", 0, "");
    }
}
