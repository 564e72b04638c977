/*
 * Contract for showing one stored video test result by start time, and for releasing the view.
 */
package app.measure;

public interface VideoResultPresenter {


    void release();

    void loadResult(long startTime);
}
