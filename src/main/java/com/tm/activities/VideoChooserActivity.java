/*
 * Lets the user choose a video for the video test. onCreate sets up a two-column grid and starts
 * loading a playlist. This activity is the ResultsView, whose setLoading and showLoadedResults
 * take the loader's progress and list. When a list arrives, one random entry becomes the highlight
 * and a countdown starts that plays it automatically. Scrolling the list or collapsing the app bar
 * past a tenth of its range stops the countdown for good. Choosing any video, or letting the
 * countdown end, opens VideoTestActivity with that video's id and title and closes this screen.
 */
package com.tm.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.measure.ResultsLoaderCallbacks;
import app.measure.ResultsView;
import app.measure.VideoTestView;

import app.youtube.YoutubePlaylistLoader;

import appdata.VideoInfo;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.evnedex.widget.R;
import com.lanberio.util.AlertDialogs;
import com.tm.adapter.VideoRecyclerViewAdapter;
import com.tm.view.MaterialProgressBar;

import java.util.List;
import java.util.Random;

import navigation.Navigation;

import recycler.SpacingItemDecoration;

public class VideoChooserActivity extends BaseActivity implements ResultsView {

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.rv_videolist)
    RecyclerView rvVideoList;

    @BindView(R.id.progress)
    MaterialProgressBar progressBar;

    @BindView(R.id.tv_countdown)
    TextView countdown;

    @BindView(R.id.highlight_header)
    LinearLayout pageHeader;

    @BindView(R.id.countdown_wrapper)
    View countdownWrapper;

    @BindView(R.id.frame_video_highlight)
    FrameLayout highlightVideoFrame;

    @BindView(R.id.iv_video_highlight)
    ImageView highlightVideoThumbnail;

    private ResultsLoaderCallbacks presenter;
    private VideoRecyclerViewAdapter adapter;
    private Handler handler;
    /**
     * The countdown's starting value, decremented by each tick of countdownRunnable.
     */
    private int countdownSeconds = 5;

    /**
     * Stays null until a non-empty list arrives; playVideo ignores null, so an early or empty case
     * plays nothing.
     */
    VideoInfo highlightVideo;

    /**
     * Finishing after the start keeps the chooser out of the back stack, and the countdown cannot
     * fire a second start.
     */
    private void playVideo(final VideoInfo video) {
        if (video == null) {
            return;
        }
        Intent i = new Intent(VideoChooserActivity.this, VideoTestActivity.class);
        i.putExtra("com.tm.extra.VIDEO_ID", video.getId());
        i.putExtra("com.tm.extra.VIDEO_TITLE", video.getTitle());
        startActivity(i);
        finish();
    }

    // ticks once per second; when the countdown runs out the highlighted video is played
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace from 5: ticks show 5, 4, 3, 2, 1, 0 one second apart, then the seventh run
            // sees -1 and plays, about six seconds after the first tick.
            if (countdownSeconds >= 0) {
                setCountdownText(countdownSeconds);
                countdownSeconds--;
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                playVideo(highlightVideo);
            }
        }
    };

    /**
     * Removing the pending tick and both listeners makes the stop final, so later scrolling cannot
     * call it again. The text fades over 300 ms and then goes INVISIBLE, so it keeps its place in
     * the layout.
     */
    private void stopCountdown() {
        handler.removeCallbacks(countdownRunnable);
        appBarLayout.removeOnOffsetChangedListener(offsetListener);
        rvVideoList.removeOnScrollListener(scrollListener);
        countdown.animate()
            .alpha(0)
            .setDuration(300)
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    countdown.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            })
            .start();
    }

    private AppBarLayout.OnOffsetChangedListener offsetListener = (appBarLayout, verticalOffset) -> {
        // verticalOffset is negative as the bar collapses, hence abs. Example: a scroll range of
        // 200 px stops the countdown once the bar has moved more than 20 px.
        if (Math.abs(verticalOffset) > appBarLayout.getTotalScrollRange() * 0.1) {
            stopCountdown();
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any state above SCROLL_STATE_IDLE (0), so dragging or settling the list stops the
            // countdown.
            if (newState > 0) {
                stopCountdown();
            }
        }
    };

    private void setCountdownText(int number) {
        // countdown is an optional binding and may be null, in which case the tick only counts
        // down.
        if (countdown != null) {
            countdown.setText(Integer.toString(number));
        }
    }

    private Navigation.Destination itemClickListener = new Navigation.Destination() {

        @Override
        public void onItemClick(final View view, final int position) {
            // The position is the one reported by the clicked item and is used as an adapter
            // index.
            VideoInfo video = adapter.getItem(position);
            playVideo(video);
        }
    };

    private void loadHighlightVideo(List videos) {
        // Example: with 4 videos nextInt(4) picks an index from 0 to 3. An empty list picks
        // nothing and leaves highlightVideo null.
        if (videos.size() > 0) {
            highlightVideo = (VideoInfo) videos.get(new Random().nextInt(videos.size()));
            // Glide loads the value returned by getDescription into the highlight image with a
            // cross-fade, tied to this activity's lifecycle.
            com.bumptech.glide.Glide.with(this)
                .load(highlightVideo.getDescription())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(highlightVideoThumbnail);
        }
    }

    @Override
    public void showLoadedResults(final List results) {
        // With null results (the stream service gave no playlist), no countdown, header or
        // listeners are set up: the screen says the server is not available and closes on OK.
        if (results == null) {
            AlertDialogs.createAlertDialogBuilder(this)
                .setMessage(getString(R.string.vt_test_notstarted, VideoTestView.VideoTestError.SERVER_UNAVAILABLE))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .show();
            return;
        }

        // Posting starts the countdown at once, so the first tick shows the full value before any
        // delay.
        handler.post(countdownRunnable);

        pageHeader.setVisibility(View.VISIBLE);
        countdownWrapper.setVisibility(View.VISIBLE);
        adapter.addItems(results);
        // Both listeners are attached only while a countdown runs; stopCountdown removes them.
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        rvVideoList.addOnScrollListener(scrollListener);

        loadHighlightVideo(results);

        // Tapping the highlight plays it straight away, without waiting for the countdown.
        highlightVideoFrame.setOnClickListener(v -> {
            playVideo(highlightVideo);
        });
    }

    @Override
    public void setLoading(final boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_chooser);
        ButterKnife.bind(this);

        // Created before loading starts so that showLoadedResults can post the countdown onto this
        // thread's looper.
        handler = new Handler();

        adapter = new VideoRecyclerViewAdapter(this, itemClickListener);
        rvVideoList.setAdapter(adapter);
        rvVideoList.addItemDecoration(new SpacingItemDecoration(this, R.dimen.default_horizontal_margin));
        // Two columns, spaced by the default horizontal margin from the decoration above.
        rvVideoList.setLayoutManager(new GridLayoutManager(this, 2));

        // The playlist id comes from a string resource.
        YoutubePlaylistLoader videoLoader = new YoutubePlaylistLoader(this, getString(R.string.ro_playlist_id));
        presenter = new ResultsLoaderCallbacks(this, videoLoader, getSupportLoaderManager());
        presenter.startLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so that a destroyed screen does not go on to start playback.
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableHomeUp();
        if (getSupportActionBar() != null) {
            // Up navigation stays on while the title is hidden.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public SectionHost.Section currentSection() {
        return SectionHost.Section.SPEED;
    }
}
