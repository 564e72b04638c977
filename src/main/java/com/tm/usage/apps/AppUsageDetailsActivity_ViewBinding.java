/*
 * Fills the activity's three usage-card fields from the source view. Each lookup goes through
 * findRequiredViewAsType, which throws if the id is missing or the view has another type. unbind
 * nulls the fields and the stored target again.
 */
package com.tm.usage.apps;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnedex.widget.R;
import com.tm.view.AppUsageCardView;

public class AppUsageDetailsActivity_ViewBinding implements Unbinder {
    private AppUsageDetailsActivity target;

    public AppUsageDetailsActivity_ViewBinding(AppUsageDetailsActivity target, View source) {
        this.target = target;

        target.cardMobile1 = Utils.findRequiredViewAsType(source, R.id.cardMobileSim1, "field 'cardMobile1'", AppUsageCardView.class);
        target.cardMobile2 = Utils.findRequiredViewAsType(source, R.id.cardMobileSim2, "field 'cardMobile2'", AppUsageCardView.class);
        target.cardWifi = Utils.findRequiredViewAsType(source, R.id.cardWifi, "field 'cardWifi'", AppUsageCardView.class);
    }

    @Override
    public void unbind() {
        AppUsageDetailsActivity target = this.target;
        // unbind may succeed only once; a second call throws because the target was already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a later unbind sees the null and throws
        // instead of repeating.
        this.target = null;

        target.cardMobile1 = null;
        target.cardMobile2 = null;
        target.cardWifi = null;
    }
}
