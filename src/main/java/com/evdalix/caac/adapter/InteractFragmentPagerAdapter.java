/*
 * Serves a fixed list of fragments as pages, with tab titles taken from a parallel array.
 */
package com.evdalix.caac.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/* 与公众交流中的FragmentPagerAdapter*/
public class InteractFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept alongside the manager that the parent class already holds.
     */
    private FragmentManager fragmentManager; // Fragment管理器
    private ArrayList<Fragment> fragments; // Fragment集合
    String[] titles;

    public InteractFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }
    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    // 总是返回POSITION_NONE，数据变化时重新创建页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be absent or shorter than the fragment list; with 3 fragments and 2 titles,
        // page 2 gets an empty title.
        return (titles != null && titles.length > position ? titles[position] : "");
    }
}
