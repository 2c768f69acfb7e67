/*
 * Builds a tabbed pager with one fragment per public-information column, read from the presenter's
 * cache under TYPE_PUBLIC_SECOND_SECTION, and opens it on the tab index the caller passed.
 * initViews loads the column list, and initData makes the fragments and binds the tab indicator to
 * the pager. Each fragment calls canLoad with its own index before it loads, so only the page on
 * screen fetches data. A null column list builds no pages.
 */
package com.evdalix.caac.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.androidapp.helpers.IntentHelper;
import com.evdalix.caac.R;
import com.evdalix.caac.adapter.PublicFragmentPagerAdapter;
import com.evdalix.caac.fragment.FragmentPublicCommon;
import com.evdalix.caac.fragment.FragmentPublicNormative;
import com.evdalix.caac.fragment.FragmentSortWithPartAndFileNum;
import com.evdalix.caac.model.bean.SecondSection;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息公开: one pager tab per public-information column from the cache. A page may load only while
 * it is the pager's current item, which the pager sets before it tells the page it is visible.
 */
public class PublicActivity extends BaseActivity implements FragmentPublicCommon.PageLoadChecker,
        FragmentPublicNormative.OnLoadCheckListener, FragmentSortWithPartAndFileNum.OnLoadCheckListener {

    ViewPager viewPager;
    PublicFragmentPagerAdapter pagerAdapter;
    /**
     * Columns in tab order. Index i here is also the position given to that column's fragment.
     */
    List<SecondSection> secondSections;
    ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.layout.activity_public);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Bundle bundle = new Bundle();
            // SearchActivity reads this value as the public-information search.
            bundle.putInt("key_search_type", 100012);
            IntentHelper.startActivityWithExtrasAnim(this, SearchActivity.class, bundle);
            return true;
        }
        // BaseActivity closes the screen on home.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        secondSections = presenter.loadSecondSections("TYPE_PUBLIC_SECOND_SECTION");
        fragments = new ArrayList<>();
    }

    @Override
    protected void initData() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        setupFragments();
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The starting tab is the row tapped on the home screen, or 0 when the extra is absent.
        indicator.setViewPager(viewPager, getIntent().getIntExtra("key_second_sections_selected_index", 0));
    }

    @Override
    protected void initListeners() {
    }

    /**
     * 规范性文件 gets the normative list, a column with a by-part address the by-part / by-file-number
     * page, every other column the common list. Setters run before the views are made.
     */
    private void setupFragments() {
        if (secondSections == null) return;
        for (int i = 0; i < secondSections.size(); i++) {
            SecondSection section = secondSections.get(i);
            Fragment fragment;
            // The title test comes before the address test, so a 规范性文件 column that also has a
            // by-part address still gets the normative page.
            if ("规范性文件".equals(section.getColumnTitle())) {
                FragmentPublicNormative normative = new FragmentPublicNormative();
                normative.setTitle(section.getColumnTitle());
                normative.setSection(section);
                // Each page keeps its own index so that its canLoad call can be compared with the
                // pager's current item.
                normative.setSectionIndex(i);
                fragment = normative;
            } else if (!TextUtils.isEmpty(section.getSColumnUrl())) {
                FragmentSortWithPartAndFileNum sort = new FragmentSortWithPartAndFileNum();
                sort.setTitle(section.getColumnTitle());
                sort.setSelectedSection(section);
                sort.setSelectedIndex(i);
                fragment = sort;
            } else {
                FragmentPublicCommon common = new FragmentPublicCommon();
                common.setTitle(section.getColumnTitle());
                common.setSection(section);
                common.setPosition(i);
                fragment = common;
            }
            fragments.add(fragment);
        }
        pagerAdapter = new PublicFragmentPagerAdapter(getSupportFragmentManager(), fragments, secondSections);
        // Pages up to two positions either side are created while offscreen. Those pages ask
        // canLoad, get false, and wait until they are shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean canLoad(int position) {
        // For example, with tab 1 showing, page 3 being built offscreen gets false, and gets true
        // once the user moves to it.
        return viewPager.getCurrentItem() == position;
    }
}
