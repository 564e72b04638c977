package com.tm.opensource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.n_2;

import app.ui.binding.OpenSourceContentBinding;

import bd.ViewBindingDelegate;

import com.lanberio.util.FileUtils;

import jc.PairFactory;

import pb.FragmentBindings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

/**
 * Shows one license text, which is read from the app assets under licenses/.
 */
public final class OpenSourceContentFragment extends n_2 {
    /**
     * Both fields stay "" when there are no arguments or when a key is missing.
     */
    private String title = "";
    private String filename = "";

    private final ViewBindingDelegate bindingDelegate = FragmentBindings.create(this);
    /**
     * The only property that bindingDelegate stores the binding under; the getter and setter both
     * use index 0.
     */
    static final fd.KProperty[] bindingProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(OpenSourceContentFragment.class, "binding", "getBinding()Lcom/tm/databinding/FragmentOpenSourceContentBinding;", 0))};

    @Override
    public void H0(Bundle savedInstanceState) {
        super.H0(savedInstanceState);
        Bundle arguments = D();
        if (arguments != null) {
            title = arguments.getString(KEY_TITLE, "");
            filename = arguments.getString(KEY_FILENAME, "");
        }
    }

    @Override
    public View L0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.L0(inflater, container, savedInstanceState);
        setBinding(OpenSourceContentBinding.inflate(inflater, container, false));
        ScrollView root = getBinding2().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    public void f1() {
        super.f1();

        String asset = FileUtils.readAssetFile(K1().getAssets(), "licenses/" + filename).toString();
        getBinding2().titleView.setText(title);
        getBinding2().contentView.setText(asset);
    }

    public final OpenSourceContentBinding getBinding2() {
        return (OpenSourceContentBinding) bindingDelegate.getValue(this, bindingProperties[0]);
    }

    public final void setBinding(OpenSourceContentBinding openSourceContentBinding) {
        Intrinsics.checkNotNullParameter(openSourceContentBinding, "<set-?>");
        bindingDelegate.setValue(this, bindingProperties[0], openSourceContentBinding);
    }

    public static final class Factory {
        private Factory() {

        }

        /**
         * Both arguments must be non-null. They are stored under KEY_TITLE and KEY_FILENAME, the
         * same keys H0 reads back, so the two places must stay in step.
         */
        public final OpenSourceContentFragment newInstance(String title, String filename) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(filename, "filename");
            OpenSourceContentFragment fragment = new OpenSourceContentFragment();
            fragment.Q1(androidx.core.os.b_2.a(PairFactory.of(KEY_TITLE, title), PairFactory.of(KEY_FILENAME, filename)));
            return fragment;
        }
    }

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_FILENAME = "KEY_FILENAME";
    public static final Factory factory = new Factory();

}
