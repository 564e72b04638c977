package com.tm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnedex.widget.R;
import com.tm.adapter.SpeedTestHistoryAdapter;

import java.util.List;

import records.CacheCleaner;
import records.NetworkRecord;

/**
 * The stored test results, newest first; a row opens its detail screen.
 */
public class SpeedTestHistoryActivity extends BaseActivity {

    private SpeedTestHistoryAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test_history);
        RecyclerView list = findViewById(R.id.rv_history);
        emptyView = findViewById(R.id.tv_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SpeedTestHistoryAdapter((view, position) -> openDetail(adapter.getItem(position)));
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableHomeUp();
        List tests = CacheCleaner.getTests();
        adapter.setItems(tests);
        emptyView.setVisibility(tests.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_speed_test_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The map item opens the stored results on the map.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_history_map)
            return super.onOptionsItemSelected(item);
        startActivity(new Intent(this, SpeedTestHistoryMapActivity.class));
        return true;
    }

    @Override
    public SectionHost.Section currentSection() {
        return SectionHost.Section.SPEED;
    }

    /**
     * Video tests open the video detail screen, speed tests the speed-test detail.
     */
    private void openDetail(NetworkRecord entry) {
        Intent intent = entry.isVideoTest()
                ? new Intent().setClassName(this, "com.tm.activities.VideoTestHistoryDetailActivity")
                : new Intent(this, SpeedTestHistoryDetailActivity.class);
        intent.putExtra("extra_st_ts", entry.getTimestamp());
        startActivity(intent);
    }
}
