package footer;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.evnedex.widget.R;
import com.tm.activities.SectionHost;

import app.prefs.AppPrefs;
import device.DeviceTracker;

/**
 * The row of section buttons at the bottom of a section's screen. A tap asks the screen whether it
 * may leave for that section (isSectionSupported; a running test asks the user first) and opens it
 * through DeviceTracker; the button of the screen's own section is disabled. The Debug section
 * shows only in debug mode (the settings' debug code).
 */
public final class FooterBar {
    public static final FooterBar DEFAULT = new FooterBar(SectionHost.Section.values());

    private final SectionHost.Section[] sections;

    private FooterBar(SectionHost.Section[] sections) {
        this.sections = sections;
    }

    /**
     * Adds the row below the screen's content once and makes the screen the one DeviceTracker
     * opens sections from; a screen that is no SectionHost, or whose content root is no
     * LinearLayout, gets none.
     */
    public void attach(Activity activity) {
        if (!(activity instanceof SectionHost)) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0 || !(content.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout root = (LinearLayout) content.getChildAt(0);
        if (root.findViewById(R.id.footer_bar) != null) {
            return;
        }
        final SectionHost host = (SectionHost) activity;
        DeviceTracker.INSTANCE.register(activity);
        LinearLayout bar = new LinearLayout(activity);
        bar.setId(R.id.footer_bar);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // A label shrunk to fit keeps its button level with the others.
        bar.setBaselineAligned(false);
        int inset = Math.round(4 * activity.getResources().getDisplayMetrics().density);
        for (final SectionHost.Section section : sections) {
            if (section == SectionHost.Section.DEBUG && !AppPrefs.isDebugMode()) {
                continue;
            }
            Button button = new Button(activity);
            button.setText(labelOf(section));
            // Five or six buttons share the width: each label stays on one line, its text shrinking to fit.
            button.setMaxLines(1);
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setPadding(inset, button.getPaddingTop(), inset, button.getPaddingBottom());
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(button, 8, 14, 1, TypedValue.COMPLEX_UNIT_SP);
            button.setEnabled(host.currentSection() != section);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (host.isSectionSupported(section)) {
                        DeviceTracker.INSTANCE.openSection(section);
                    }
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static int labelOf(SectionHost.Section section) {
        switch (section) {
            case SPEED:
                return R.string.footer_speed;
            case QUALITY:
                return R.string.footer_quality;
            case DEVICE:
                return R.string.footer_device;
            case SETTINGS:
                return R.string.footer_settings;
            case DEBUG:
                return R.string.footer_debug;
            case USAGE:
            default:
                return R.string.footer_usage;
        }
    }
}
