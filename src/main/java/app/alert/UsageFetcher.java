/*
 * A single asynchronous source of a usage figure as a Double.
 */
package app.alert;

import kotlin.coroutines.Continuation;

public interface UsageFetcher {
    Object fetch(Continuation<? super Double> continuation);
}
