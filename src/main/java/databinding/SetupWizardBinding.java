package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evnedex.widget.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of activity_setup_wizard: the pager of the per-SIM pages, the toolbar and tabs above
 * it (content) and the two buttons below.
 */
public final class SetupWizardBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Content content;
    public final ViewPager viewPager;
    public final Button primaryButton;
    public final Button secondaryButton;

    private SetupWizardBinding(LinearLayout rootView, Content content, ViewPager viewPager, Button primaryButton, Button secondaryButton) {
        this.rootView = rootView;
        this.content = content;
        this.viewPager = viewPager;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SetupWizardBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_setup_wizard, null, false));
    }

    public static SetupWizardBinding bind(View view) {
        View content = require(view, R.id.content);
        return new SetupWizardBinding((LinearLayout) view,
                new Content((Toolbar) require(content, R.id.toolbar), (TabLayout) require(content, R.id.tabs)),
                (ViewPager) require(view, R.id.view_pager),
                (Button) require(view, R.id.primary_button),
                (Button) require(view, R.id.secondary_button));
    }

    private static View require(View parent, int id) {
        View child = ViewBindings.findChildViewById(parent, id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
        }
        return child;
    }

    /**
     * The app bar part of the screen.
     */
    public static final class Content {
        public final Toolbar toolbar;
        public final TabLayout tabs;

        Content(Toolbar toolbar, TabLayout tabs) {
            this.toolbar = toolbar;
            this.tabs = tabs;
        }
    }
}
