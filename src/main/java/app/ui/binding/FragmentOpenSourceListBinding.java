package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnedex.widget.R;

/**
 * Binds the licence list screen, whose root is the list itself.
 */
public final class FragmentOpenSourceListBinding {
    private final ListView rootView;

    public final ListView listView;

    private FragmentOpenSourceListBinding(@NonNull ListView rootView, @NonNull ListView listView) {
        this.rootView = rootView;
        this.listView = listView;
    }

    @NonNull
    public ListView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOpenSourceListBinding bind(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        ListView listView = (ListView) view;
        return new FragmentOpenSourceListBinding(listView, listView);
    }

    @NonNull
    public static FragmentOpenSourceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_open_source_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
