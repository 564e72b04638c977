/*
 * Binds the setup wizard screen, a ScrollView holding a hint card and three included sections.
 * bind looks up each include's root by id and passes it to the matching section binding (alarm,
 * cycle, limits). A missing child inside a section is therefore reported by that section's own
 * bind, while a missing include is reported here. inflate creates the layout without attaching it,
 * adds it to the parent when asked, and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.evnedex.widget.R;
import com.tm.view.CardHint;

public final class SetupWizardBinding {
    /**
     * The ScrollView root, returned by getRoot.
     */
    private final ScrollView rootView;

    public final CardHint hint;

    /**
     * Nested binding built from the included alarm layout's root view.
     */
    public final AlarmSettingsBinding alarmSection;

    public final CycleSetupBinding cycleSection;

    public final LimitsBinding limitsSection;

    /**
     * Private, so instances come only from bind after the hint and all three sections are
     * resolved.
     */
    private SetupWizardBinding(
            @NonNull ScrollView rootView,
            @NonNull CardHint hint,
            @NonNull AlarmSettingsBinding alarmSection,
            @NonNull CycleSetupBinding cycleSection,
            @NonNull LimitsBinding limitsSection) {
        this.rootView = rootView;
        this.hint = hint;
        this.alarmSection = alarmSection;
        this.cycleSection = cycleSection;
        this.limitsSection = limitsSection;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SetupWizardBinding bind(@NonNull View view) {
        // Holds the id of the lookup in progress, which the error path turns into a name.
        int id;
        missingId: {
            // The hint card is looked up first; if it is missing, none of the sections are bound.
            id = R.id.dual_sim_android_10_hint;
            CardHint hint = ViewBindings.findChildViewById(view, id);
            if (hint == null) {
                break missingId;
            }

            id = R.id.include_alarm;
            // Only the include's root is checked here; its children are checked by the section
            // binding.
            View alarmView = ViewBindings.findChildViewById(view, id);
            if (alarmView == null) {
                break missingId;
            }
            // Throws its own NullPointerException if a view inside the alarm section is missing,
            // so this method does not return.
            AlarmSettingsBinding alarmSection = AlarmSettingsBinding.bind(alarmView);

            id = R.id.include_cycle;
            View cycleView = ViewBindings.findChildViewById(view, id);
            if (cycleView == null) {
                break missingId;
            }
            // A section bind that fails throws directly instead of breaking to this method's error
            // path.
            CycleSetupBinding cycleSection = CycleSetupBinding.bind(cycleView);

            id = R.id.include_limits;
            View limitsView = ViewBindings.findChildViewById(view, id);
            if (limitsView == null) {
                break missingId;
            }
            // The last section; once it is bound, every required view has been found.
            LimitsBinding limitsSection = LimitsBinding.bind(limitsView);

            // The ScrollView cast happens only here, so a wrong root type fails after all lookups
            // succeed.
            return new SetupWizardBinding(
                    (ScrollView) view,
                    hint,
                    alarmSection,
                    cycleSection,
                    limitsSection
            );
        }
        // Reached only through a break, naming the hint or include whose root view was not found.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SetupWizardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false, so the call returns the layout's own root instead of
        // the parent.
        View root = inflater.inflate(R.layout.fragment_setup_wizard, parent, false);
        if (attachToParent) {
            // parent is dereferenced here, so callers must pass a non-null parent whenever
            // attachToParent is true.
            parent.addView(root);
        }
        // Binding the inflated root checks that every required view is present before returning.
        return bind(root);
    }

}
