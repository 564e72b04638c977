package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evnedex.widget.R;
import com.tm.view.ReselectionSpinner;

/**
 * Binds layout period_selector (a merge layout): the previous and next arrows around the period
 * spinner.
 */
public final class PeriodSelectorBinding {
    private final View rootView;
    public final ImageView ivNextPeriod;
    public final ImageView ivPreviousPeriod;
    public final ReselectionSpinner periodSpinner;

    private PeriodSelectorBinding(@NonNull View rootView, @NonNull ImageView ivNextPeriod,
            @NonNull ImageView ivPreviousPeriod, @NonNull ReselectionSpinner periodSpinner) {
        this.rootView = rootView;
        this.ivNextPeriod = ivNextPeriod;
        this.ivPreviousPeriod = ivPreviousPeriod;
        this.periodSpinner = periodSpinner;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Inflates the layout into parent, which it always joins. */
    @NonNull
    public static PeriodSelectorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.period_selector, parent);
        return bind(parent);
    }

    @NonNull
    public static PeriodSelectorBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_next_period;
            ImageView ivNextPeriod = rootView.findViewById(id);
            if (ivNextPeriod == null) {
                break missingId;
            }
            id = R.id.iv_previous_period;
            ImageView ivPreviousPeriod = rootView.findViewById(id);
            if (ivPreviousPeriod == null) {
                break missingId;
            }
            id = R.id.period_spinner;
            ReselectionSpinner periodSpinner = rootView.findViewById(id);
            if (periodSpinner == null) {
                break missingId;
            }
            return new PeriodSelectorBinding(rootView, ivNextPeriod, ivPreviousPeriod, periodSpinner);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
