package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.evnedex.widget.R;

/**
 * Binds one licence's screen: its title and its text in a scroll view.
 */
public final class OpenSourceContentBinding {
    private final ScrollView rootView;

    public final TextView titleView;

    public final TextView contentView;

    private OpenSourceContentBinding(@NonNull ScrollView rootView, @NonNull TextView titleView, @NonNull TextView contentView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.contentView = contentView;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static OpenSourceContentBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = R.id.tv_license_title;
            TextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.tv_license_content;
            TextView contentView = ViewBindings.findChildViewById(view, id);
            if (contentView == null) {
                break missingId;
            }

            return new OpenSourceContentBinding((ScrollView) view, titleView, contentView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static OpenSourceContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_open_source_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
