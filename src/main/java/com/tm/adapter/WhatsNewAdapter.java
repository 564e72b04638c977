/*
 * Lists what's-new content as two kinds of rows. A record with a non-empty label becomes a
 * subheader showing that label. Any other record becomes a post with a title, an optional image, a
 * summary, an optional action button and a divider. getItemViewType() decides the kind,
 * onCreateViewHolder() inflates the matching layout, and onBindViewHolder() dispatches on the
 * holder's class. The list passed to the constructor is held as is, not copied.
 */
package com.tm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnedex.widget.R;

import appdata.AppRecord;

import java.util.List;

public class WhatsNewAdapter extends RecyclerView.Adapter {
    /**
     * Two distinct codes; onCreateViewHolder() only tests for SUBHEADER_TYPE, so any other code
     * yields a post row.
     */
    private static final int SUBHEADER_TYPE = 111;
    private static final int POST_TYPE = 222;

    private List items;
    protected Context context;

    public WhatsNewAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or zero-length label makes the record a post.
        if (!TextUtils.isEmpty(((AppRecord) items.get(position)).getLabel())) {
            return SUBHEADER_TYPE;
        }
        return POST_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WhatsNewViewHolder) {
            ((WhatsNewViewHolder) holder).bind((AppRecord) items.get(position));
        } else if (holder instanceof SubHeaderViewHolder) {
            ((SubHeaderViewHolder) holder).bind((AppRecord) items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SUBHEADER_TYPE) {
            LayoutInflater traverser = LayoutInflater.from(parent.getContext());
            View view = traverser.inflate(R.layout.elem_header_whatsnew, parent, false);
            return new SubHeaderViewHolder(view);
        } else {
            LayoutInflater traverser = LayoutInflater.from(parent.getContext());
            View view = traverser.inflate(R.layout.elem_whats_new, parent, false);
            return new WhatsNewViewHolder(view);
        }

    }

    public class WhatsNewViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_action) Button button;
        @BindView(R.id.tv_title) TextView title;
        @BindView(R.id.tv_summary) TextView summary;
        @BindView(R.id.iv_image) ImageView image;
        @BindView(R.id.divider) View divider;

        public WhatsNewViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(AppRecord entry) {
            title.setText(entry.getName());
            // Each optional part sets its visibility in both branches, because a recycled holder
            // may still show the image or button of an earlier entry.
            if (entry.getUid() != null) {
                // The uid is used here as a drawable resource id.
                image.setImageResource(entry.getUid());
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
            summary.setText(entry.getPackageName());

            if (entry.getIntent() != null) {
                button.setOnClickListener(event -> {
                    // Starts the entry's own intent through the adapter's context on every tap.
                    WhatsNewAdapter.this.context.startActivity(entry.getIntent());
                });
                button.setVisibility(View.VISIBLE);

            } else {
                button.setVisibility(View.GONE);
            }

            // the last entry shows no divider below it
            if (getBindingAdapterPosition() == WhatsNewAdapter.this.getItemCount() - 1) {
                // With 5 items, only the row at position 4 hides its divider; the else branch
                // restores the divider when a recycled holder moves to another position.
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }


        }
    }


    public static class SubHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_subheader) TextView subheader;

        public SubHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(AppRecord entry) {
            // Shows the label that made getItemViewType() choose this row type.
            subheader.setText(entry.getLabel());
        }
    }

}
