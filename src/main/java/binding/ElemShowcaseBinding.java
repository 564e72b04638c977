package binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.evnedex.widget.R;

/** Binds layout elem_showcase: the dismiss and show-me buttons of the showcase card. */
public final class ElemShowcaseBinding {
    private final View rootView;
    public final Button btnDismiss;
    public final Button btnShowMe;

    private ElemShowcaseBinding(@NonNull View rootView, @NonNull Button btnDismiss, @NonNull Button btnShowMe) {
        this.rootView = rootView;
        this.btnDismiss = btnDismiss;
        this.btnShowMe = btnShowMe;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ElemShowcaseBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_dismiss;
            Button btnDismiss = rootView.findViewById(id);
            if (btnDismiss == null) {
                break missingId;
            }
            id = R.id.btn_show_me;
            Button btnShowMe = rootView.findViewById(id);
            if (btnShowMe == null) {
                break missingId;
            }
            return new ElemShowcaseBinding(rootView, btnDismiss, btnShowMe);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
