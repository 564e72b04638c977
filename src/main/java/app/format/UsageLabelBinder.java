package app.format;

import android.content.Context;

import com.lanberio.util.DataVolumeFormatter;
import com.tm.view.LabelTextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Writes a label and a byte count into a LabelTextView; the byte count is shown as a data volume
 * with its unit (DataVolumeFormatter).
 */
public final class UsageLabelBinder {
    private final LabelTextView view;
    private final Context context;

    public UsageLabelBinder(LabelTextView view, Context context) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(context, "context");
        this.view = view;
        this.context = context;
    }

    public final void setLabel(CharSequence label) {
        view.setLabel(label);
    }

    public final void setBytes(long bytes) {
        view.setText(DataVolumeFormatter.formatBytes(context, bytes));
    }
}
