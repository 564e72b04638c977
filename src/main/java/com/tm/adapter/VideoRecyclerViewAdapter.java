/*
 * Shows video thumbnails in a RecyclerView. addItems() appends records, and each row loads its
 * image through Glide with shared request options. Tapping a row runs a navigation handler built
 * from the row's position and the adapter's destination. Glide loads with the context given to the
 * constructor, not the parent view's context.
 */
package com.tm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evnedex.widget.R;

import appdata.VideoInfo;

import navigation.Navigation;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter {
    private final List items = new ArrayList();
    /**
     * Shared by all rows: a failed load shows the fallback drawable, and images are resized to
     * 640×360 pixels and center-cropped to fill the view.
     */
    private final RequestOptions requestOptions = new RequestOptions().error(R.drawable.video_fallback)
            .override(640, 360)
            .centerCrop();
    private final Navigation.Destination section;
    private final Context context;

    public VideoRecyclerViewAdapter(Context context, Navigation.Destination section) {
        this.section = section;
        this.context = context;
    }

    public void addItems(List result) {
        // Appends without clearing, so calling it twice with the same list shows each video twice.
        items.addAll(result);
        notifyDataSetChanged();
    }

    public VideoInfo getItem(int position) {
        return (VideoInfo) items.get(position);
    }

    public void bindHolder(VideoViewHolder holder, int position) {
        VideoInfo entry = getItem(position);
        holder.bind(context, entry);
        holder.itemView.setOnClickListener(new Navigation(position, section));
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater traverser = LayoutInflater.from(parent.getContext());
        View view = traverser.inflate(R.layout.elem_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VideoViewHolder) holder, position);
    }

    /**
     * An inner, non-static class, so bind() can reach the adapter's requestOptions.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_thumbnail) ImageView ivThumbnail;

        VideoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(Context context, VideoInfo video) {
            // Whatever getDescription() returns is what Glide loads as the image source; the
            // cross-fade runs as the image replaces the previous content.
            Glide.with(context).load(video.getDescription()).apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(ivThumbnail);
        }
    }
}
