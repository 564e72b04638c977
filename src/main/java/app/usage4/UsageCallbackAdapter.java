/*
 * Passes AsyncTask outcomes to a UseCase callback. A successful result is cast to
 * TechnologyUsageUseCase.UsageResult and sent to onSuccess, and any error becomes a bare onFailure
 * without the throwable.
 */
package app.usage4;

import app.work.AsyncTask;

import kotlin.jvm.internal.Intrinsics;

public final class UsageCallbackAdapter implements AsyncTask.ResultCallback {
    final UseCase.UseCaseCallback useCaseCallback;

    UsageCallbackAdapter(UseCase.UseCaseCallback useCaseCallback) {
        this.useCaseCallback = useCaseCallback;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast throws if the task produced another type, and a null result fails the check in
        // deliverResults.
        deliverResults((TechnologyUsageUseCase.UsageResult) result);
    }

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // The throwable is not forwarded, so callers learn only that the load failed.
        useCaseCallback.onFailure();
    }

    public void deliverResults(TechnologyUsageUseCase.UsageResult results) {
        Intrinsics.checkNotNullParameter(results, "results");
        useCaseCallback.onSuccess(results);
    }
}
