/*
 * Runs a DNS lookup of lookUpDomain against the server named by dnsUrl up to repeatCount times,
 * adding one DnsResult per attempt to the collector. Each pass creates a fresh DnsRequest and
 * stores it in the dnsRequest field. It then builds the query, resolves the server address, sends,
 * receives and parses, and closes the request before its result is added. The first failing step
 * records an error result through reportError and ends the loop, so later repetitions are skipped.
 * The handler receives 800 when the task is constructed and 802 when run finishes by any path.
 */
package app.traffic.monitor;

import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;

import y9.DnsRequest;
import y9.DnsRequestCollector;
import y9.DnsResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class DnsLookupTask extends BaseTask {
    private final Handler handler;
    private final DnsRequestCollector collector;
    private final String dnsUrl;
    private final int repeatCount;
    private final String lookUpDomain;
    private final int port;
    private final int payloadSize;

    /**
     * The current pass's request; reportError reads it, so it must be assigned before any step can
     * fail.
     */
    private DnsRequest dnsRequest;

    /**
     * Cleared by cancel and checked only before each pass.
     */
    private boolean running;

    public DnsLookupTask(Handler handler, DnsRequestCollector dnsRequestCollector, String dnsUrl, int repeatCount, String lookUpDomain, int port, int payloadSize) {
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(dnsRequestCollector, "dnsRequestCollector");
        Intrinsics.checkNotNullParameter(dnsUrl, "dnsUrl");
        Intrinsics.checkNotNullParameter(lookUpDomain, "lookUpDomain");

        this.handler = handler;
        this.collector = dnsRequestCollector;
        this.dnsUrl = dnsUrl;
        this.repeatCount = repeatCount;
        this.lookUpDomain = lookUpDomain;
        this.port = port;
        this.payloadSize = payloadSize;
        this.running = true;

        // Posted from the constructor, so 800 is queued before run can start.
        handler.sendEmptyMessage(800);
    }

    /**
     * Closes the current request and adds its result to the given collector, carrying errorCode
     * and the message; a null message becomes an empty string.
     */
    private final void reportError(DnsRequestCollector dnsRequestCollector, int errorCode, String errorMessage) {
        DnsRequest request = this.dnsRequest;
        DnsRequest requestToClose = null;
        if (request == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dnsRequest");
            request = null;
        }
        DnsResult result = request.getResult();
        DnsRequest current = this.dnsRequest;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dnsRequest");
        } else {
            requestToClose = current;
        }
        requestToClose.close();
        result.setErrorCode(errorCode);
        result.setErrorMessage(errorMessage != null ? errorMessage : "");
        dnsRequestCollector.add(result);
    }

    @Override
    public void cancel() {
        this.running = false;
    }

    @Override
    public void run() {
        // Checked before each pass, so a cancel mid-pass still lets that pass finish or fail; a
        // repeatCount of zero or less runs no pass.
        for (int i = 0; this.running && i < this.repeatCount; i++) {
            DnsRequest newRequest = this.dnsRequest = new DnsRequest();
            byte[] query;
            try {
                // Error codes by step: 504 building the query, 501 resolving the server, 505
                // sending, 502 receiving, 503 parsing. For example, with repeatCount 3 and a
                // receive failure on the second pass, the collector holds one good result and one
                // 502 result.
                query = newRequest.buildQuery(this.lookUpDomain);
            } catch (IOException e) {
                reportError(this.collector, 504, e.getMessage());
                break;
            }
            InetAddress inetAddress;
            try {
                DnsRequest request = this.dnsRequest;
                if (request == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dnsRequest");
                    request = null;
                }
                inetAddress = request.resolve(this.dnsUrl);
            } catch (UnknownHostException e) {
                reportError(this.collector, 501, e.getMessage());
                break;
            }
            try {
                DnsRequest request = this.dnsRequest;
                if (request == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dnsRequest");
                    request = null;
                }
                request.send(inetAddress, this.port, query, this.payloadSize);
            } catch (IOException e) {
                reportError(this.collector, 505, e.getMessage());
                break;
            }
            byte[] response;
            try {
                DnsRequest request = this.dnsRequest;
                if (request == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dnsRequest");
                    request = null;
                }
                response = request.receive();
            } catch (IOException e) {
                reportError(this.collector, 502, e.getMessage());
                break;
            }
            try {
                DnsRequest request = this.dnsRequest;
                if (request == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dnsRequest");
                    request = null;
                }
                request.parse(response);
            } catch (IOException e) {
                reportError(this.collector, 503, e.getMessage());
                break;
            }
            DnsRequest request = this.dnsRequest;
            if (request == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dnsRequest");
                request = null;
            }
            // Closed before its result is added, in the same order reportError uses.
            request.close();
            DnsRequestCollector dnsRequestCollector = this.collector;
            DnsRequest current = this.dnsRequest;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dnsRequest");
                current = null;
            }
            dnsRequestCollector.add(current.getResult());
        }
        // Sent after success, failure or cancel alike.
        this.handler.sendEmptyMessage(802);
    }
}
