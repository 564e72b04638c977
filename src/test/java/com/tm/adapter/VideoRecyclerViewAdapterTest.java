package com.tm.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import appdata.VideoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chooser's video grid: rows are the playlist's videos, later lists are appended, and a tap on
 * a row hands that row's position to the chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecyclerViewAdapterTest {

    private static VideoInfo video(String id) {
        VideoInfo video = new VideoInfo();
        video.setId(id);
        video.setTitle("Title " + id);
        video.setDescription("http://127.0.0.1:1/thumb/" + id + ".png");
        return video;
    }

    @Test
    public void tapOnARowReachesTheChooserWithItsVideo() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Integer> taps = new ArrayList<>();
        VideoRecyclerViewAdapter adapter = new VideoRecyclerViewAdapter(activity, (view, position) -> taps.add(position));
        adapter.addItems(Arrays.asList(video("a"), video("b")));
        adapter.addItems(Arrays.asList(video("c")));

        assertEquals(3, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        assertNotNull(((VideoRecyclerViewAdapter.VideoViewHolder) holder).ivThumbnail);
        adapter.onBindViewHolder(holder, 2);
        holder.itemView.performClick();

        assertEquals(Arrays.asList(2), taps);
        assertEquals("c", adapter.getItem(taps.get(0)).getId());
    }
}
