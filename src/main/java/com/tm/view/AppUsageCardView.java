/*
 * A card widget that shows one connection's total, download and upload usage, a progress bar of
 * the download share and an optional subscription name. Construction inflates the card layout,
 * binds its child views and reads the header icon and title from XML attributes. Callers build a
 * ViewState through its Builder, which has no setters on the built object. They then pass it to
 * setState, which writes the texts, shrinks the unit on the total with formatSuffix and sets the
 * bar.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnedex.widget.R;

import app.device.ResourceIds;

public class AppUsageCardView extends FrameLayout {

    @BindView(R.id.usageHeader)
    UsageCardHeader header;

    @BindView(R.id.subscriptionName)
    TextView subscriptionName;

    @BindView(R.id.usageProgress)
    ProgressBar progressBar;

    @BindView(R.id.usage_total)
    TextView totalValue;

    @BindView(R.id.usage_upload)
    TextView uploadValue;

    @BindView(R.id.usage_download)
    TextView downloadValue;

    /**
     * Carries preformatted texts plus raw byte counts; the texts are shown as given, while the
     * byte counts only drive the progress bar.
     */
    public static class ViewState {

        private String totalText;
        private String downloadText;
        private String uploadText;
        private String unit;
        private long downloadBytes;
        private long uploadBytes;
        private String subscriptionName;

        /**
         * Any builder field left unset stays null for a text and 0 for a byte count.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        private ViewState(Builder builder) {
            totalText = builder.totalText;
            downloadText = builder.downloadText;
            uploadText = builder.uploadText;
            unit = builder.unit;
            downloadBytes = builder.downloadBytes;
            uploadBytes = builder.uploadBytes;
            subscriptionName = builder.subscriptionName;
        }

        public static final class Builder {
            private String totalText;
            private String downloadText;
            private String uploadText;
            private String unit;
            private long downloadBytes;
            private long uploadBytes;
            private String subscriptionName;

            private Builder() {
            }

            public Builder setTotalText(String totalText) {
                this.totalText = totalText;
                return this;
            }

            public Builder setDownloadText(String downloadText) {
                this.downloadText = downloadText;
                return this;
            }

            public Builder setUploadText(String uploadText) {
                this.uploadText = uploadText;
                return this;
            }

            public Builder setUnit(String unit) {
                this.unit = unit;
                return this;
            }

            public Builder setDownloadBytes(long downloadBytes) {
                this.downloadBytes = downloadBytes;
                return this;
            }

            public Builder setUploadBytes(long uploadBytes) {
                this.uploadBytes = uploadBytes;
                return this;
            }

            public Builder setSubscriptionName(String subscriptionName) {
                this.subscriptionName = subscriptionName;
                return this;
            }

            public ViewState build() {
                return new ViewState(this);
            }
        }
    }

    /**
     * This is the constructor used for XML inflation; it delegates with a default style of 0.
     */
    public AppUsageCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppUsageCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this card as root attaches the layout's views to it, which
        // ButterKnife.bind needs in order to find the header and text views.
        LayoutInflater.from(context).inflate(R.layout.custom_app_usage_view, this);
        ButterKnife.bind(this);

        // Reads the attributes listed in ResourceIds.usageCardView from the XML, with no default
        // style attribute or default style resource.
        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(
                attrs,
                ResourceIds.usageCardView,
                0, 0
        );

        try {
            // Index 1 of that attribute array is the title and index 0 is the header drawable; -1
            // is passed on when no drawable is given.
            String title = styledAttrs.getString(1);
            int drawableResId = styledAttrs.getResourceId(0, -1);
            header.setDrawable(drawableResId);
            header.setTitle(title);
        } catch (Exception e) {
            Log.e("AppUsageCardView", e.getMessage());
        } finally {
            // recycle runs in finally, so the TypedArray is released even after an exception.
            styledAttrs.recycle();
        }

    }

    /**
     * Replaces the title that was read from the XML attributes with a string resource.
     */
    public void setHeader(int headerId) {
        header.setTitle(getResources().getString(headerId));
    }

    public void setState(ViewState state) {
        // The raw byte sum only drives the bar; the displayed total comes preformatted in
        // totalText.
        long grossUsageBytes = state.downloadBytes + state.uploadBytes;
        totalValue.setText(formatSuffix(state.totalText, state.unit));
        downloadValue.setText(state.downloadText);
        uploadValue.setText(state.uploadText);

        // With zero bytes in total the bar is left untouched, which also avoids dividing by zero.
        // For example, 750 download and 250 upload bytes give a gross of 1000, so 0.75 × 100
        // rounds to 75.
        if (grossUsageBytes > 0) {
            // Download share of the total traffic, in percent
            int dlPercent = (int) Math.round((state.downloadBytes * 1.0 / grossUsageBytes) * 100);
            progressBar.setProgress(dlPercent);
            // The secondary progress is filled to 100, the same scale as dlPercent, so the bar
            // beyond the download share shows the secondary fill.
            progressBar.setSecondaryProgress(100);
        }

        // A null or empty name hides the view so that no blank line remains.
        if (state.subscriptionName == null || state.subscriptionName.isEmpty()) {
            subscriptionName.setVisibility(View.GONE);
        } else {
            subscriptionName.setVisibility(View.VISIBLE);
            subscriptionName.setText(state.subscriptionName);
        }
    }

    // Shrinks the text from the first occurrence of the suffix to the end
    static CharSequence formatSuffix(String text, String suffix) {
        // If the suffix is null or not in the text, the text is returned unstyled. For text
        // "1.5GB" and suffix "GB", indexOf gives 3, so characters 3 to 5 are drawn at 55% size.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        int start = suffix == null ? -1 : text.indexOf(suffix);
        if (start < 0) {
            return spannableStringBuilder;
        }
        // INCLUSIVE_INCLUSIVE makes text inserted later at either edge of the span take the
        // smaller size too.
        spannableStringBuilder.setSpan(
                new RelativeSizeSpan(0.55f),
                start,
                text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;
    }
}
