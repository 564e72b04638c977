package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnedex.widget.R;

/**
 * Binds layout custom_launcher_tile: the tile's clickable area, its title (with the icon above
 * it), description and launch label.
 */
public final class LauncherTileBinding {
    private final View rootView;
    public final View primaryAction;
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView launchLabelView;

    private LauncherTileBinding(@NonNull View rootView, @NonNull View primaryAction, @NonNull TextView titleView,
            @NonNull TextView descriptionView, @NonNull TextView launchLabelView) {
        this.rootView = rootView;
        this.primaryAction = primaryAction;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.launchLabelView = launchLabelView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LauncherTileBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.primary_action;
            View primaryAction = rootView.findViewById(id);
            if (primaryAction == null) {
                break missingId;
            }
            id = R.id.title_view;
            TextView titleView = rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }
            id = R.id.description_view;
            TextView descriptionView = rootView.findViewById(id);
            if (descriptionView == null) {
                break missingId;
            }
            id = R.id.launch_label_view;
            TextView launchLabelView = rootView.findViewById(id);
            if (launchLabelView == null) {
                break missingId;
            }
            return new LauncherTileBinding(rootView, primaryAction, titleView, descriptionView, launchLabelView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
