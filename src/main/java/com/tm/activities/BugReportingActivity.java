/*
 * Settings-section screen where the user picks a report type and writes a comment. The
 * ButterKnife-bound submit button builds a plain-text email intent. Its subject holds the type and
 * app name, and its body holds the comment followed by a block of build and device details. A
 * chooser then lets the user pick the sending app.
 */
package com.tm.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;

public class BugReportingActivity extends BaseActivity {
    @BindView(R.id.spinner_bug_type)
    Spinner mSpinnerType;
    @BindView(R.id.et_bug_comment)
    EditText mTextViewComment;

    private String buildDeviceInfo() {
        // 350 is only the starting capacity; the builder grows as needed.
        StringBuilder stringBuilder = new StringBuilder(350);

        stringBuilder.append("------------------\n");
        // These lines end with CRLF, while the comment and this block are joined with plain LF.
        stringBuilder.append("The following information may help our support team in answering your questions:\r\n");

        stringBuilder.append("  ").append(Build.FINGERPRINT).append("\r\n");
        stringBuilder.append("  product=").append(Build.PRODUCT).append(", device=").append(Build.DEVICE);
        stringBuilder.append(", display=").append(Build.DISPLAY).append(", id=").append(Build.ID);
        stringBuilder.append(", radio=").append(Build.getRadioVersion()).append("\r\n");
        stringBuilder.append("  ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\r\n");
        stringBuilder.append("  v").append("13.3.1").append("\r\n");
        stringBuilder.append("  os=").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")");
        stringBuilder.append(", brand=").append(Build.BRAND).append("\r\n");
        // The block ends with two spaces and no line break.
        stringBuilder.append("  ");

        return stringBuilder.toString();
    }

    /**
     * Maps the spinner's selected position to a label. Positions outside 0 to 3 give an empty
     * string, so the subject starts with "[]". This includes -1 (Spinner.INVALID_POSITION) when
     * nothing is selected.
     */
    private String getBugTypeName(int bugType) {
        switch (bugType) {
            case 0:
                return "Bug";
            case 1:
                return "Improvement";
            case 2:
                return "Feature request";
            case 3:
                return "Other";
            default:
                return "";
        }
    }

    @Override
    public Section currentSection() {
        return Section.SETTINGS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_reporting);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableHomeUp();
    }

    @OnClick(R.id.btn_bug_submit)
    protected void submitReport() {
        Intent emailIntent = new Intent("android.intent.action.SEND");

        emailIntent.setType("text/plain");
        // The recipient extra must be a String array, even for one address.
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@support.example"});

        String subject = "[" + getString(R.string.app_name) + " " + "13.3.1" + "] ";
        String type = "[" + getBugTypeName(mSpinnerType.getSelectedItemPosition()) + "]";

        // The type comes first, followed by the app name and version in brackets and a trailing
        // space, e.g. "[Bug] [AppName version] ".
        emailIntent.putExtra("android.intent.extra.SUBJECT", type + " " + subject);

        emailIntent.putExtra("android.intent.extra.TEXT", mTextViewComment.getText().toString() + "\n\n" + buildDeviceInfo());

        // The chooser shows each app that can handle the send intent, under the title "Send
        // feedback".
        startActivity(Intent.createChooser(emailIntent, "Send feedback"));
    }
}
