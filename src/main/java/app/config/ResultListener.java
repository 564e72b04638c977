/*
 * Callback that receives a request code, a result code and a Bundle of data.
 */
package app.config;

import android.os.Bundle;

public interface ResultListener {
    void onResult(int requestCode, int resultCode, Bundle data);
}
