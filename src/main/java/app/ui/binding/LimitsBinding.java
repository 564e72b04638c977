/*
 * Binds the data limit form: an unlimited checkbox, a data amount field, GB and MB radio buttons,
 * their radio group, and a usage card header. bind finds the six children by resource id in
 * declaration order. It either builds the binding or throws a NullPointerException naming the
 * first id it could not find. The lookups check only that each view exists, not how the views are
 * nested inside the form.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBindings;

import com.evnedex.widget.R;
import com.tm.view.TypefaceRadioButton;
import com.tm.view.UsageCardHeader;

public final class LimitsBinding {
    /**
     * The binding's root view; this class exposes it through no accessor.
     */
    private final LinearLayout rootView;

    public final AppCompatCheckBox unlimitedCheckBox;

    public final EditText dataEdit;

    public final TypefaceRadioButton gbRadio;

    public final TypefaceRadioButton mbRadio;

    public final RadioGroup typeGroup;

    public final UsageCardHeader usageHeader;

    /**
     * Private, so instances come only from bind after all six views are found.
     */
    private LimitsBinding(
            @NonNull LinearLayout rootView,
            @NonNull AppCompatCheckBox unlimitedCheckBox,
            @NonNull EditText dataEdit,
            @NonNull TypefaceRadioButton gbRadio,
            @NonNull TypefaceRadioButton mbRadio,
            @NonNull RadioGroup typeGroup,
            @NonNull UsageCardHeader usageHeader) {
        this.rootView = rootView;
        this.unlimitedCheckBox = unlimitedCheckBox;
        this.dataEdit = dataEdit;
        this.gbRadio = gbRadio;
        this.mbRadio = mbRadio;
        this.typeGroup = typeGroup;
        this.usageHeader = usageHeader;
    }

    @NonNull
    public static LimitsBinding bind(@NonNull View view) {
        // Holds the current lookup's id, so a failed lookup can be reported by name.
        int id;
        // Each break in this labeled block skips the return and goes to the exception below.
        missingId: {
            id = R.id.cb_data_unlimited;
            AppCompatCheckBox unlimitedCheckBox = ViewBindings.findChildViewById(view, id);
            if (unlimitedCheckBox == null) {
                break missingId;
            }

            id = R.id.et_data;
            // Typed as a plain EditText, so the view must be an EditText or a subclass of it.
            EditText dataEdit = ViewBindings.findChildViewById(view, id);
            if (dataEdit == null) {
                break missingId;
            }

            id = R.id.rb_data_type_gb;
            TypefaceRadioButton gbRadio = ViewBindings.findChildViewById(view, id);
            if (gbRadio == null) {
                break missingId;
            }

            id = R.id.rb_data_type_mb;
            TypefaceRadioButton mbRadio = ViewBindings.findChildViewById(view, id);
            if (mbRadio == null) {
                break missingId;
            }

            id = R.id.rg_data_type;
            // The group is looked up on its own, like the radio buttons, even though the two
            // buttons belong in it.
            RadioGroup typeGroup = ViewBindings.findChildViewById(view, id);
            if (typeGroup == null) {
                break missingId;
            }

            id = R.id.usageHeader;
            UsageCardHeader usageHeader = ViewBindings.findChildViewById(view, id);
            if (usageHeader == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, after every lookup has succeeded.
            return new LimitsBinding((LinearLayout) view, unlimitedCheckBox, dataEdit, gbRadio, mbRadio, typeGroup, usageHeader);
        }
        // Resolves the failed id to its resource name, so the message names the missing view.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
