/*
 * Binds a LinearLayout holding a billing cycle setup view and a usage card header. bind finds both
 * children by resource id and throws a NullPointerException naming the first one that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.evnedex.widget.R;
import com.tm.view.BillingCycleSetupView;
import com.tm.view.UsageCardHeader;

public final class CycleSetupBinding {
    /**
     * The binding's root view; this class exposes it through no accessor.
     */
    private final LinearLayout rootView;

    public final BillingCycleSetupView cycleSetup;

    public final UsageCardHeader usageHeader;

    private CycleSetupBinding(
            @NonNull LinearLayout rootView,
            @NonNull BillingCycleSetupView cycleSetup,
            @NonNull UsageCardHeader usageHeader) {
        this.rootView = rootView;
        this.cycleSetup = cycleSetup;
        this.usageHeader = usageHeader;
    }

    @NonNull
    public static CycleSetupBinding bind(@NonNull View view) {
        // Tracks the lookup in progress so the error path can name the missing view.
        int id;
        // Either break in this labeled block jumps past the return to the exception below.
        missingId: {
            id = R.id.billingcycle_simple;
            BillingCycleSetupView cycleSetup = ViewBindings.findChildViewById(view, id);
            if (cycleSetup == null) {
                break missingId;
            }

            id = R.id.usageHeader;
            UsageCardHeader usageHeader = ViewBindings.findChildViewById(view, id);
            if (usageHeader == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed, so a wrong root type fails here
            // with ClassCastException.
            return new CycleSetupBinding((LinearLayout) view, cycleSetup, usageHeader);
        }
        // Resolves the failed id into its resource name for the exception text.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
