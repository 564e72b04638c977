package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.evnedex.widget.R;

/**
 * Binding of activity_usage_map, whose only child holds the UsageMapFragment.
 */
public final class UsageMapBinding implements ViewBinding {
    private final LinearLayout rootView;

    private UsageMapBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static UsageMapBinding inflate(LayoutInflater inflater) {
        return new UsageMapBinding((LinearLayout) inflater.inflate(R.layout.activity_usage_map, null, false));
    }
}
