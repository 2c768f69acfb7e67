/*
 * Shows the news columns as tabbed pages of a pager. initViews starts the share SDK, opens the
 * database and asks the presenter for the news sections. initData then builds one fragment per
 * section, choosing its class by comparing the column title with fixed strings, and hands the list
 * to the pager and tab indicator. The section index in the launch intent picks the first page, and
 * selectedIndex follows page and tab changes after that. When a fragment reports a selected item,
 * the activity opens its URL directly or starts NewsDetailActivity with the item and the current
 * column title. initViews must run before initData, because setupFragments appends to the list
 * that loadSecondSections creates.
 */
package com.evdalix.caac.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.R;
import com.evdalix.caac.adapter.PublicFragmentPagerAdapter;
import com.evdalix.caac.callback.StringCallback;
import com.evdalix.caac.db.DataControl;
import com.evdalix.caac.fragment.FragmentNews;
import com.evdalix.caac.fragment.FragmentNewsCommon;
import com.evdalix.caac.fragment.FragmentNewsDetail;
import com.evdalix.caac.fragment.FragmentVisionCAAC;
import com.evdalix.caac.model.bean.ImageNews;
import com.evdalix.caac.model.bean.NewsItem;
import com.evdalix.caac.model.bean.SecondSection;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callbacks its column fragments use: news and image selection, URL opening, and
 * the load gate FragmentVisionCAAC asks before loading a page.
 */
public class NewsActivity extends BaseActivity implements StringCallback, FragmentNews.NewsFragmentListener, FragmentNewsCommon.FragmentListener, FragmentVisionCAAC.VisionLoadGate {
    PublicFragmentPagerAdapter pagerAdapter;
    ViewPager viewPager;
    FragmentNews newsFragment;
    FragmentNewsDetail newsDetailFragment;
    ArrayList<Fragment> fragments;
    /**
     * Index of the current page, used for both the fragments list and secondSections. It is 0
     * until the intent, a page change or a tab reselect sets it. It indexes secondSections for the
     * detail title, so it must stay below that list's size.
     */
    int selectedIndex;
    /**
     * Sections from the presenter in page order. Fragment i, tab i and title i all come from entry
     * i.
     */
    private List<SecondSection> secondSections;
    private final String currentFragmentKey = "currentFragment";
    private final String newsTag = "tag_news";
    private final String newsDetailTag = "tag_news_detail";
    private final String simpleName = NewsActivity.class.getSimpleName();
    /**
     * Keeps selectedIndex in step with the visible page. The column title passed to detail screens
     * reads it.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.log("onPageSelected", pagerAdapter.getPageTitle(position).toString());
            selectedIndex = position;
            openUrl(pagerAdapter.getPageTitle(position).toString());
        }

    };
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                int selectedIndex = LogUtil.parseInt(v.getTag().toString());
                String tag = secondSections.get(selectedIndex).getColumnTitle();
                LogUtil.toast(context, tag);
            }
        }
    };
    /**
     * Reselecting a tab also writes selectedIndex, so it stays correct even when no page change
     * fires.
     */
    private TabPageIndicator.OnTabReselectedListener tabReselectedListener = new TabPageIndicator.OnTabReselectedListener() {
        @Override
        public void onTabReselected(int position) {
            selectedIndex = position;
        }

        @Override
        public void onTabReselected() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.activity_news);
    }

    @Override
    protected void onDestroy() {
        // Stops the share SDK that initViews started, before the base teardown runs.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search is checked before the switch and returns true, so the base class never sees it.
        // It opens SearchActivity with 100010 under key_search_type.
        if (item.getItemId() == R.id.action_search) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_search_type", 100010);
            IntentHelper.startActivityWithExtrasAnim(this, SearchActivity.class, bundle);
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // closeScreen only finishes with an animation, so home behaves like back.
                closeScreen();
                return true;
            case R.id.action_settings:
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        // The SDK and database are started here, ahead of the section load and ahead of any detail
        // screen this activity opens.
        ShareSDK.initSDK(this);
        DataControl.openDatabase();
        // Only loads data here. The pages and tabs are built from this list in initData.
        loadSecondSections();
    }

    @Override
    protected void initData() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        // setupFragments must run before setViewPager, because TabPageIndicator needs the pager to
        // have an adapter already. The index is read first, so the tab and the page both start on
        // the requested section.
        setupFragments();
        readSelectedIndexFromIntent();
        TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabPageIndicator.setViewPager(viewPager, selectedIndex);
        // The listener goes on the indicator, not the pager. The indicator installs itself as the
        // pager's listener and forwards the events, so setting one on the pager would cut the
        // indicator off.
        tabPageIndicator.setOnPageChangeListener(pageChangeListener);
        tabPageIndicator.setOnTabReselectedListener(tabReselectedListener);
        viewPager.setCurrentItem(selectedIndex);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both the down and the up event, and only the down event closes the
        // screen, so one press finishes once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                closeScreen();
                return true;
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (newsFragment.isVisible()) {
            outState.putInt(currentFragmentKey, newsFragment.getId());
        } else if (newsDetailFragment.isVisible()) {
            outState.putInt(currentFragmentKey, newsDetailFragment.getId());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void closeScreen() {
        IntentHelper.finishWithAnimation(this);
    }

    @Override
    public void onNewsItemSelected(NewsItem newsItem) {
        // A URL with "json" anywhere in it goes to NewsDetailActivity. For example,
        // ".../list.json" opens the detail screen, while a URL without it is handed to
        // IntentHelper.openUrl.
        if (!newsItem.getNewsUrl().contains("json")) {
            IntentHelper.openUrl(context, newsItem.getNewsUrl());
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_news_bean", newsItem);
            // key_title must be present, because NewsDetailActivity.readExtras drops every extra
            // when it is missing.
            bundle.putString("key_title", secondSections.get(selectedIndex).getColumnTitle());
            IntentHelper.startActivityWithExtrasAnim(this, NewsDetailActivity.class, bundle);
        }
    }

    @Override
    public void onImageNewsSelected(ImageNews imageNews) {
        // Same routing as onNewsItemSelected, but the item travels under key_image_news_bean.
        if (!imageNews.getNewsUrl().contains("json")) {
            IntentHelper.openUrl(context, imageNews.getNewsUrl());
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_image_news_bean", imageNews);
            bundle.putString("key_title", secondSections.get(selectedIndex).getColumnTitle());
            IntentHelper.startActivityWithExtrasAnim(this, NewsDetailActivity.class, bundle);
        }
    }

    @Override
    public void openUrl(String title) {
    }

    /**
     * Leaves selectedIndex unchanged (0 at start) when there is no intent, no extras or no
     * key_second_sections_selected_index.
     */
    private void readSelectedIndexFromIntent() {
        if (getIntent() == null) return;
        if (getIntent().getExtras() == null) return;
        if (getIntent().getExtras().containsKey("key_second_sections_selected_index")) {
            selectedIndex = getIntent().getExtras().getInt("key_second_sections_selected_index");
        }
    }

    private void loadSecondSections() {
        // Asks the presenter for the sections of type TYPE_NEWS_SECOND_SECTION. The fragment list
        // starts empty here and is filled in setupFragments.
        secondSections = presenter.loadSecondSections("TYPE_NEWS_SECOND_SECTION");
        fragments = new ArrayList<>();
    }

    private void setupFragments() {
        // With no sections, no adapter is set and the pager stays empty.
        if (secondSections == null) return;
        for (int i = 0; i < secondSections.size(); i++) {
            SecondSection secondSection = secondSections.get(i);
            Fragment fragment;
            // Each section gets exactly one fragment. An exact title match picks
            // FragmentVisionCAAC or FragmentNews, and any other title becomes FragmentNewsCommon.
            if (secondSection.getColumnTitle().equals("\u89c6\u89c9\u6c11\u822a")) {
                fragment = new FragmentVisionCAAC();
                // withUrlArgument returns the same instance after storing the column URL, so the
                // casts below still hold.
                fragment = withUrlArgument(secondSection.getColumnUrl(), fragment);
                ((FragmentVisionCAAC) fragment).setTitle(secondSection.getColumnTitle());
                ((FragmentVisionCAAC) fragment).setSection(secondSection);
                ((FragmentVisionCAAC) fragment).setSectionIndex(i);
            } else if (secondSection.getColumnTitle().equals("\u6c11\u822a\u8981\u95fb")) {
                fragment = new FragmentNews();
                fragment = withUrlArgument(secondSection.getColumnUrl(), fragment);
                ((FragmentNews) fragment).setTitle(secondSection.getColumnTitle());
                ((FragmentNews) fragment).setFirstSection(secondSection);
                ((FragmentNews) fragment).setPosition(i);
                // FragmentNews also gets the section whose title matches a third fixed string, if
                // the list has one. That section still gets its own page through the loop.
                SecondSection scroll = findScrollImageSection();
                if (scroll != null)
                    ((FragmentNews) fragment).setSecondSection(scroll);
            } else {
                fragment = new FragmentNewsCommon();
                fragment = withUrlArgument(secondSection.getColumnUrl(), fragment);
                ((FragmentNewsCommon) fragment).setColumnId(secondSection.getColumnTitle());
                ((FragmentNewsCommon) fragment).setSection(secondSection);
                ((FragmentNewsCommon) fragment).setIndex(i);
            }
            // Appending in loop order keeps fragments[i] paired with secondSections[i] for the
            // adapter titles and for selectedIndex.
            fragments.add(fragment);
        }
        // The adapter gets both lists, so their sizes and order must match.
        pagerAdapter = new PublicFragmentPagerAdapter(getSupportFragmentManager(), fragments, secondSections);
        // Keeps up to two pages on each side of the current one attached while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * Linear scan returning the first section with the scroll-image column's fixed title, or null
     * when there is none.
     */
    private SecondSection findScrollImageSection() {
        if (secondSections == null)
            return null;
        for (SecondSection secondSection :
                secondSections) {
            if (secondSection.getColumnTitle().equals("\u6eda\u52a8\u56fe\u7247\u65b0\u95fb")) {
                return secondSection;
            }
        }
        return null;
    }

    /**
     * Gives the fragment a fresh Bundle holding only the URL under key_second_sections_url. It
     * must run before the fragment is added to a manager, because setArguments fails on an
     * attached fragment.
     */
    private Fragment withUrlArgument(String url, Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("key_second_sections_url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean canLoadPage(int position) {
        // Only the selected page may load; the others wait until they are selected. The pager's
        // current item is already the new page when it asks, before onPageSelected runs.
        return viewPager.getCurrentItem() == position;
    }

}
