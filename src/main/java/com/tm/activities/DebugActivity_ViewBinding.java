/*
 * Binder for DebugActivity. It finds the network label and three buttons in the source view. Each
 * button's debounced click calls the matching activity method. unbind releases everything once and
 * throws if called again.
 */
package com.tm.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;
import com.tm.view.LabelTextView;

public class DebugActivity_ViewBinding implements Unbinder {
    private DebugActivity target;
    private View sendTraceButton;
    private View disableButton;
    private View exportDbButton;

    /**
     * The buttons are kept in fields so that unbind can detach their listeners.
     */
    public DebugActivity_ViewBinding(final DebugActivity target, View source) {
        this.target = target;

        // Fails with the given description if the id is missing from the source view or the view
        // is not a LabelTextView.
        target.networkDetails = Utils.findRequiredViewAsType(source, R.id.ltv_Network, "field 'networkDetails'", LabelTextView.class);

        sendTraceButton = Utils.findRequiredView(source, R.id.viewDebug_button_sendTrace, "method 'sendDebugMessage'");
        sendTraceButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendDebugMessage();
            }
        });

        disableButton = Utils.findRequiredView(source, R.id.viewDebug_button_disable, "method 'disableDebugMode'");
        disableButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.disableDebugMode();
            }
        });

        exportDbButton = Utils.findRequiredView(source, R.id.viewDebug_button_export_db, "method 'exportDatabase'");
        exportDbButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.exportDatabase();
            }
        });
    }

    @Override
    public void unbind() {
        DebugActivity target = this.target;
        // target is null after the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.networkDetails = null;

        // Each anonymous listener captures the activity, so clearing them drops those references
        // from the buttons.
        sendTraceButton.setOnClickListener(null);
        sendTraceButton = null;
        disableButton.setOnClickListener(null);
        disableButton = null;
        exportDbButton.setOnClickListener(null);
        exportDbButton = null;
    }
}
