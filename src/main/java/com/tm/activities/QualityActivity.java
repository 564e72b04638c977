/*
 * Activity that shows quality pages in tabs. Each onResume builds a new QualityPagerAdapter and
 * attaches the tabs to the pager. It then swaps the page-change listener, removing the previous
 * one first, so only one QualityPageChangeListener stays registered however often the activity
 * resumes.
 */
package com.tm.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnedex.widget.R;

public class QualityActivity extends TMActivity {

    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.tabs)
    TabLayout mTabs;

    protected QualityPagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    @Override
    public final int getPageType() {
        return 3;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new adapter is created on every resume, not once in onCreate.
        pagerAdapter = new QualityPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabs.setupWithViewPager(mViewPager);


        // Without this removal, each resume would add another listener and every page change would
        // be reported more than once.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new QualityPageChangeListener(this);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }
}
