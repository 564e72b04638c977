/*
 * Looks up a stored test record by its start time and passes it to the view. A record without a
 * video test is still shown, with a logged warning.
 */
package app.measure;

import android.util.Log;

import records.CacheCleaner;
import records.NetworkRecord;

public class VideoResultPresenterImpl implements VideoResultPresenter {
    private VideoResultView view;

    public VideoResultPresenterImpl(VideoResultView view) {
        this.view = view;
    }

    @Override
    public void release() {
        // After release the view is null, so loadResult must not be called again.
        this.view = null;
    }

    @Override
    public void loadResult(long startTime) {
        NetworkRecord result = CacheCleaner.getTest(startTime);
        // When no record matches the start time, the view is not called.
        if (result != null) {
            if (!result.hasVideoTest()) {
                Log.w("VideoTestResults", "loadResult: no video test found with time: " + startTime);
            }
            view.showResult(result);

        }
    }
}
