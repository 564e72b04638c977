package y9;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gathers the results of a DnsLookupTask run, added from its thread.
 */
public class DnsRequestCollector {
    private final List results = Collections.synchronizedList(new ArrayList());

    public void add(DnsResult result) {
        this.results.add(result);
    }

    public List getResults() {
        synchronized (this.results) {
            return new ArrayList(this.results);
        }
    }
}
