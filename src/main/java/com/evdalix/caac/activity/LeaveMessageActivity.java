/*
 * Hosts two message tabs in a ViewPager with a tab indicator: public messages at index 0 and
 * leave-a-message at index 1, titled from a string array. initViews creates the fragment list and
 * loads the titles; initData fills that list and hands it to the pager adapter, so initViews must
 * run before initData. Reselecting a tab opens AgreementActivity for a result with request code 1,
 * and its answer picks which tab to show. The public-message fragment's search callback opens
 * SearchActivity.
 */
package com.evdalix.caac.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.androidapp.helpers.IntentHelper;
import com.evdalix.caac.R;
import com.evdalix.caac.adapter.InteractFragmentPagerAdapter;
import com.evdalix.caac.customewidget.NoScrollViewPager;
import com.evdalix.caac.fragment.FragmentLeaveMessage;
import com.evdalix.caac.fragment.FragmentPublicMessage;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class LeaveMessageActivity extends BaseActivity implements FragmentPublicMessage.OnSearchListener {
    String[] tabTitles;
    NoScrollViewPager viewPager;
    ArrayList<Fragment> fragments;
    InteractFragmentPagerAdapter pagerAdapter;

    /**
     * Never assigned here, so the indicator starts on tab 0.
     */
    int initialPage;
    FragmentPublicMessage publicMessageFragment;
    FragmentLeaveMessage leaveMessageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.activity_leave_message);
    }

    @Override
    protected void initViews() {
        getSupportActionBar().setTitle("互动");
        prepareTabs();

    }

    private void prepareTabs() {
        fragments = new ArrayList<Fragment>();
        tabTitles = getResources().getStringArray(R.array.interact_title_arrays);
    }

    @Override
    protected void initData() {
        viewPager = (NoScrollViewPager) findViewById(R.id.pager);
        initFragments();

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager, initialPage);
        indicator.setOnPageChangeListener(pageChangeListener);
        indicator.setOnTabReselectedListener(tabReselectListener);
        indicator.setIntercept(true);
    }

    private void initFragments() {
        leaveMessageFragment = new FragmentLeaveMessage();
        publicMessageFragment = new FragmentPublicMessage();
        // The order of adding sets the tab positions. onActivityResult relies on public messages
        // at 0 and leave-a-message at 1, in step with the title array.
        fragments.add(publicMessageFragment);
        fragments.add(leaveMessageFragment);

        pagerAdapter = new InteractFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        // A limit of 2 covers both pages, so neither fragment's view is torn down when tabs
        // switch.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onSearch() {
        Bundle params = new Bundle();
        // Passes a fixed search type, and SearchActivity opens with the entry animation.
        params.putInt("key_search_type", 100011);
        IntentHelper.startActivityWithExtrasAnim(activity, SearchActivity.class, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results are dropped before the request code is even checked.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                if (data != null) {
                    if (data.getExtras() != null && data.getExtras().containsKey("key_leave_message_agreement_result")) {
                        // Only code 1, from the agreement screen, is handled. A value of -1, or a
                        // key that does not hold an int, selects tab 0; any other value selects
                        // tab 1. A result without the key leaves the tab unchanged.
                        if (data.getExtras().getInt("key_leave_message_agreement_result", -1) == -1) {
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(1);
                        }
                    }
                }
                break;
        }
    }

    /**
     *选项卡切换事件
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
// 重新选中选项卡时打开协议页面
    private TabPageIndicator.OnTabReselectedListener tabReselectListener = new TabPageIndicator.OnTabReselectedListener() {

        @Override
        public void onTabReselected(int position) {

        }

        @Override
        public void onTabReselected() {
            // Uses request code 1, which onActivityResult routes to the tab choice; the overload
            // that takes a position does nothing.
            IntentHelper.startActivityForResult(activity, AgreementActivity.class, new Bundle(), 1);
        }
    };
}
