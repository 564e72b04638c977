package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.evnedex.widget.R;
import com.ixvoza.app.common.view.BottomAlertView;

/**
 * Binds the coverage screen: the map's web view, its error state (icon and text), the loading
 * indicator and the permission banner.
 */
public final class CoverageBinding {
    private final LinearLayout rootView;

    public final WebView webView;

    public final LinearLayout errorLayout;

    public final ImageView statusIcon;

    public final TextView statusText;

    public final ProgressBar loadingIndicator;

    public final BottomAlertView permissionBanner;

    private CoverageBinding(@NonNull LinearLayout rootView, @NonNull WebView webView, @NonNull LinearLayout errorLayout,
                            @NonNull ImageView statusIcon, @NonNull TextView statusText,
                            @NonNull ProgressBar loadingIndicator, @NonNull BottomAlertView permissionBanner) {
        this.rootView = rootView;
        this.webView = webView;
        this.errorLayout = errorLayout;
        this.statusIcon = statusIcon;
        this.statusText = statusText;
        this.loadingIndicator = loadingIndicator;
        this.permissionBanner = permissionBanner;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoverageBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(view, id);
            if (webView == null) {
                break missingId;
            }
            id = R.id.error_layout;
            LinearLayout errorLayout = ViewBindings.findChildViewById(view, id);
            if (errorLayout == null) {
                break missingId;
            }
            id = R.id.status_icon;
            ImageView statusIcon = ViewBindings.findChildViewById(view, id);
            if (statusIcon == null) {
                break missingId;
            }
            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(view, id);
            if (statusText == null) {
                break missingId;
            }
            id = R.id.loading_indicator;
            ProgressBar loadingIndicator = ViewBindings.findChildViewById(view, id);
            if (loadingIndicator == null) {
                break missingId;
            }
            id = R.id.permission_banner;
            BottomAlertView permissionBanner = ViewBindings.findChildViewById(view, id);
            if (permissionBanner == null) {
                break missingId;
            }
            return new CoverageBinding((LinearLayout) view, webView, errorLayout, statusIcon, statusText,
                    loadingIndicator, permissionBanner);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CoverageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoverageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_coverage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
