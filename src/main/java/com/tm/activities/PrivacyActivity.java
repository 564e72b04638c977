/*
 * Activity that shows privacy text read from a bundled JSON asset each time it resumes. onResume
 * parses the asset and, if it has a "privacy" key, shows that string. A failure while parsing or
 * setting the text is logged and leaves the view as it was.
 */
package com.tm.activities;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.monitoring.AppContextHolder;
import com.tm.util.RefreshRunnable;

import org.json.JSONObject;

public class PrivacyActivity extends TMActivity {

    TextView privacyText;

    @Override
    public final int getPageType() {
        return 6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        privacyText = ButterKnife.findById(this, R.id.tv_privacy);
    }

    @Override
    protected void onResume() {
        super.onResume();

        enableHomeUp();
        CharSequence config = RefreshRunnable.readAsset(getAssets(), "Privacy.txt");

        try {
            // The asset must hold a JSON object; any parse failure goes to the catch below.
            JSONObject jsonObject = new JSONObject(config.toString());

            if (jsonObject.has("privacy")) {
                String privacy = jsonObject.optString("privacy", "");
                privacyText.setText(privacy);
            }

        } catch (Exception e) {
            AppContextHolder.logException(e);
        }
    }
}
