/*
 * Binder for BugReportingActivity. The constructor finds the spinner, the comment field and the
 * submit button in the source view. It assigns the first two to the activity and sends debounced
 * clicks to submitReport. unbind clears these references and the listener.
 */
package com.tm.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class BugReportingActivity_ViewBinding implements Unbinder {
    private BugReportingActivity target;
    private View submitButton;

    public BugReportingActivity_ViewBinding(final BugReportingActivity target, View source) {
        this.target = target;

        // Fails with the given description if the id is missing from the source view or the view
        // has another type.
        target.mSpinnerType = Utils.findRequiredViewAsType(source, R.id.spinner_bug_type, "field 'mSpinnerType'", Spinner.class);
        target.mTextViewComment = Utils.findRequiredViewAsType(source, R.id.et_bug_comment, "field 'mTextViewComment'", EditText.class);

        submitButton = Utils.findRequiredView(source, R.id.btn_bug_submit, "method 'submitReport'");
        submitButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Captures the final target, so the listener keeps the activity reachable until
                // unbind removes it.
                target.submitReport();
            }
        });
    }

    @Override
    public void unbind() {
        BugReportingActivity target = this.target;
        // unbind works once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSpinnerType = null;
        target.mTextViewComment = null;

        submitButton.setOnClickListener(null);
        submitButton = null;
    }
}
