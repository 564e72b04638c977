/*
 * Shows the text of one license. Factory.newInstance stores the title and file name as arguments,
 * and onCreate reads them back, using empty strings when they are absent. onCreateView inflates
 * the binding into a delegate from FragmentBindings, and onResume reads "licenses/<filename>" from
 * the assets into the binding's views. Binding access therefore needs onCreateView to have run
 * first.
 */
package com.tm.opensource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.ui.binding.OpenSourceContentBinding;

import kotlin.properties.ReadWriteProperty;

import com.lanberio.util.FileUtils;

import kotlin.TuplesKt;

import delegates.FragmentBindings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class OpenSourceContentFragment extends Fragment {
    private String title = "";
    private String filename = "";

    private final ReadWriteProperty<Fragment, OpenSourceContentBinding> bindingDelegate = FragmentBindings.autoCleared(this);
    /**
     * The delegate's getValue and setValue take a KProperty; index 0 describes the binding
     * property and is the only entry.
     */
    static final kotlin.reflect.KProperty[] bindingProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(OpenSourceContentFragment.class, "binding", "getBinding()Lcom/tm/databinding/FragmentOpenSourceContentBinding;", 0))};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives "", so a fragment created without arguments shows an empty title
            // and reads "licenses/".
            title = arguments.getString(KEY_TITLE, "");
            filename = arguments.getString(KEY_FILENAME, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        setBinding(OpenSourceContentBinding.inflate(inflater, container, false));
        ScrollView root = getBinding2().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the asset is read again each time the fragment returns. For
        // example, the file name "mit.txt" reads "licenses/mit.txt".
        String asset = FileUtils.readAssetFile(requireContext().getAssets(), "licenses/" + filename).toString();
        getBinding2().titleView.setText(title);
        getBinding2().contentView.setText(asset);
    }

    public final OpenSourceContentBinding getBinding2() {
        return bindingDelegate.getValue(this, bindingProperties[0]);
    }

    public final void setBinding(OpenSourceContentBinding openSourceContentBinding) {
        Intrinsics.checkNotNullParameter(openSourceContentBinding, "<set-?>");
        bindingDelegate.setValue(this, bindingProperties[0], openSourceContentBinding);
    }

    public static final class Factory {
        private Factory() {

        }

        /**
         * Both arguments must be non-null, or the Kotlin intrinsic check throws.
         */
        public final OpenSourceContentFragment newInstance(String title, String filename) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(filename, "filename");
            OpenSourceContentFragment fragment = new OpenSourceContentFragment();
            fragment.setArguments(androidx.core.os.BundleKt.bundleOf(TuplesKt.to(KEY_TITLE, title), TuplesKt.to(KEY_FILENAME, filename)));
            return fragment;
        }
    }

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_FILENAME = "KEY_FILENAME";
    /**
     * The single Factory instance, used as OpenSourceContentFragment.factory.newInstance(...).
     */
    public static final Factory factory = new Factory();

}
