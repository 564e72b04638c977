/*
 * Binds the usage map screen: a LinearLayout holding a map fragment container, a no-data notice, a
 * usage type spinner, a description text, a toolbar and a period selector. bind finds the six
 * children by resource id in a fixed order and builds the binding only when all are present.
 * Otherwise the labeled block breaks to a NullPointerException naming the first missing id.
 * inflate creates the layout unattached, adds it to the parent when asked, and binds it, so any
 * missing view is reported at creation time.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.evnedex.widget.R;
import com.tm.view.PeriodSelectorView;
import com.tm.view.TypefaceTextView;

public final class UsageMapBinding {
    /**
     * The LinearLayout root, returned by getRoot.
     */
    private final LinearLayout rootView;

    /**
     * Container view for the map fragment; binding it does not create the fragment.
     */
    public final FragmentContainerView mapFragment;

    /**
     * Notice container, a LinearLayout as the layout declares it; binding does not set its
     * visibility.
     */
    public final LinearLayout noDataNotice;

    public final Spinner usageSpinner;

    public final TypefaceTextView descriptionText;

    public final Toolbar toolbar;

    /**
     * Last lookup in bind; once it succeeds, all six views are known to exist.
     */
    public final PeriodSelectorView periodSelector;

    /**
     * Private, so instances come only from bind after every lookup succeeds.
     */
    private UsageMapBinding(
            @NonNull LinearLayout rootView,
            @NonNull FragmentContainerView mapFragment,
            @NonNull LinearLayout noDataNotice,
            @NonNull Spinner usageSpinner,
            @NonNull TypefaceTextView descriptionText,
            @NonNull Toolbar toolbar,
            @NonNull PeriodSelectorView periodSelector) {
        this.rootView = rootView;
        this.mapFragment = mapFragment;
        this.noDataNotice = noDataNotice;
        this.usageSpinner = usageSpinner;
        this.descriptionText = descriptionText;
        this.toolbar = toolbar;
        this.periodSelector = periodSelector;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UsageMapBinding bind(@NonNull View view) {
        // Holds the id of the lookup in progress, so a failure can be named in the error.
        int id;
        // Each break in this labeled block skips the return and goes to the exception below.
        missingId: {
            id = R.id.g_map_fragment;
            // findChildViewById returns null when no descendant has this id, which triggers the
            // break.
            FragmentContainerView mapFragment = ViewBindings.findChildViewById(view, id);
            if (mapFragment == null) {
                break missingId;
            }

            id = R.id.no_data_notice;
            LinearLayout noDataNotice = ViewBindings.findChildViewById(view, id);
            if (noDataNotice == null) {
                break missingId;
            }

            id = R.id.spinner_usage_type;
            Spinner usageSpinner = ViewBindings.findChildViewById(view, id);
            if (usageSpinner == null) {
                break missingId;
            }

            id = R.id.text_description;
            TypefaceTextView descriptionText = ViewBindings.findChildViewById(view, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // The field is typed as the AndroidX Toolbar, so the layout must use that class or a
            // subclass of it.
            Toolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.usage_period_selector;
            PeriodSelectorView periodSelector = ViewBindings.findChildViewById(view, id);
            if (periodSelector == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after every lookup succeeds, so a wrong root
            // type fails here with ClassCastException.
            return new UsageMapBinding(
                    (LinearLayout) view,
                    mapFragment,
                    noDataNotice,
                    usageSpinner,
                    descriptionText,
                    toolbar,
                    periodSelector
            );
        }
        // Reached only through a break; id still holds the resource id of the view that was not
        // found.
        String missingId = view.getResources().getResourceName(id);
        // A missing view fails here, so callers never receive a binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static UsageMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false, so the call returns the layout's own root instead of
        // the parent.
        View root = inflater.inflate(R.layout.fragment_usage_map, parent, false);
        if (attachToParent) {
            // parent is dereferenced here, so it must be non-null whenever attachToParent is true,
            // despite its Nullable annotation.
            parent.addView(root);
        }
        // Binding the root checks that all required views exist before the caller uses the
        // binding.
        return bind(root);
    }

}
