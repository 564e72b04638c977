package com.tm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.b_2;
import com.evnedex.widget.R;

import appdata.VideoInfo;

import navigation.Navigation;

import java.util.ArrayList;
import java.util.List;

import n2.k_2;

import u2.f_2;

public class VideoRecyclerViewAdapter extends RecyclerView.h_2 {
    /**
     * Only grows: addItems appends and nothing here removes entries.
     */
    private final List items = new ArrayList();
    /**
     * Built once and reused by every row instead of being rebuilt per bind.
     */
    private final f_2 requestOptions = new f_2().h(R.drawable.video_fallback)
            .S(640, 360)
            .c();
    private final Navigation.Destination section;
    private final Context context;

    public VideoRecyclerViewAdapter(Context context, Navigation.Destination section) {
        this.section = section;
        this.context = context;
    }

    /**
     * Appends to the existing entries instead of replacing them.
     */
    public void addItems(List result) {
        items.addAll(result);
        m();
    }

    public VideoInfo getItem(int position) {
        return (VideoInfo) items.get(position);
    }

    public void bindHolder(VideoViewHolder holder, int position) {
        VideoInfo entry = getItem(position);
        // Uses the context given to the constructor, not the row view's context.
        holder.bind(context, entry);
        holder.a.setOnClickListener(new Navigation(position, section));
    }

    @Override
    public VideoViewHolder v(ViewGroup parent, int viewType) {
        LayoutInflater traverser = LayoutInflater.from(parent.getContext());
        View view = traverser.inflate(R.layout.elem_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public int h() {
        return items.size();
    }

    @Override
    public void t(RecyclerView.e0_2 holder, int position) {
        bindHolder((VideoViewHolder) holder, position);
    }

    /**
     * Inner, non-static class so bind can read the adapter's shared request options.
     */
    class VideoViewHolder extends RecyclerView.e0_2 {
        @BindView ImageView ivThumbnail;

        VideoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(Context context, VideoInfo video) {
            b_2.t(context).t(video.getDescription()).a(requestOptions)
                    .x0(k_2.h())
                    .r0(ivThumbnail);
        }
    }
}
