package app.alert;

import nc.Continuation;

public interface UsageFetcher {
    /**
     * Kotlin suspend-style call; the result comes through the continuation.
     */
    Object fetch(Continuation continuation);
}
