/*
 * Shows the license list from LicenseRegistry in a ListView and reports the tapped entry's name
 * and file name to the host activity. onAttach stores the activity as the
 * LicenseSelectionListener. onCreateView inflates the view binding and returns its root ListView.
 * onViewCreated loads the list and wires up the adapter and the click handler. The inner adapter
 * reads the fragment's libraries field on every call, so it always shows the list assigned in
 * onViewCreated. The binding lives in a property delegate reached through getBinding and
 * setBinding.
 */
package app.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.binding.FragmentOpenSourceListBinding;

import kotlin.properties.ReadWriteProperty;

import com.evnedex.widget.R;

import appdata.License;

import kotlin.reflect.KProperty;

import kotlin.collections.CollectionsKt;

import delegates.FragmentBindings;

import xa.LicenseRegistry;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import java.util.List;

public final class OpenSourceListFragment extends Fragment {
    /**
     * Property metadata for the binding delegate; getBinding and setBinding pass element 0 so the
     * delegate can identify the property it serves.
     */
    static final KProperty[] bindingProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(OpenSourceListFragment.class, "binding", "getBinding()Lcom/tm/databinding/FragmentOpenSourceListBinding;", 0))};
    /**
     * Holds the view binding created in onCreateView; the fragment reaches it only through
     * getBinding and setBinding.
     */
    private final ReadWriteProperty<Fragment, FragmentOpenSourceListBinding> bindingDelegate = FragmentBindings.autoCleared(this);
    private LicenseSelectionListener selectionCallback;
    /**
     * Starts as an empty list rather than null, so getLibraries returns an empty list before
     * onViewCreated assigns the registry's list.
     */
    private List libraries = CollectionsKt.emptyList();

    private FragmentOpenSourceListBinding getBinding() {
        return bindingDelegate.getValue(this, bindingProperties[0]);
    }

    private void setBinding(FragmentOpenSourceListBinding fragmentOpenSourceListBinding) {
        bindingDelegate.setValue(this, bindingProperties[0], fragmentOpenSourceListBinding);
    }

    public final class LibraryAdapter extends BaseAdapter {
        public LibraryAdapter() {
        }

        @Override // android.widget.Adapter
        public License getItem(int position) {
            // Positions come from the ListView and index straight into the current list; each
            // element must be a License or the cast fails.
            return (License) getLibraries().get(position);
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return getLibraries().size();
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            // Inflates a new row only when the ListView has no recycled view to reuse; otherwise
            // the given row just gets its text replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(requireContext()).inflate(R.layout.elem_open_source_entry, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_item)).setText(((License) getLibraries().get(position)).getName());
            Intrinsics.checkNotNull(convertView);
            return convertView;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        super.onAttach(activity);
        // The host activity must implement LicenseSelectionListener; any other host fails at
        // attach time rather than on the first click.
        if (!(activity instanceof LicenseSelectionListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        selectionCallback = (LicenseSelectionListener) activity;
    }

    public final List getLibraries() {
        return libraries;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        setBinding(FragmentOpenSourceListBinding.inflate(layoutInflater, viewGroup, false));
        ListView root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Loaded before setAdapter, so the adapter's first count already sees the full list.
        libraries = LicenseRegistry.getLicenses();
        ListView listView = getBinding().listView;
        listView.setAdapter(new LibraryAdapter());
        listView.setOnItemClickListener((parent, clickedView, position, id) -> {
            // Handle item clicks
            LicenseSelectionListener licenseSelectionListener = selectionCallback;
            // If onAttach never stored a callback, a click raises an uninitialized-property
            // exception instead of reaching the listener.
            if (licenseSelectionListener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectionCallback");
                licenseSelectionListener = null;
            }

            // Name and file name are read from the same position, so the listener gets both fields
            // of the tapped License.
            String name = ((License) libraries.get(position)).getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            String fileName = ((License) libraries.get(position)).getFileName();
            Intrinsics.checkNotNullExpressionValue(fileName, "getFileName(...)");
            licenseSelectionListener.onLicenseSelected(name, fileName);
        });
    }
}
