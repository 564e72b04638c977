/*
 * Base type for use cases, declaring the callback that reports either results or a failure.
 */
package app.usage4;

public abstract class UseCase {

    public interface UseCaseCallback<T> {
        void onSuccess(T results);
        void onFailure();
    }
}
