/*
 * Pages fragments in a state-saving pager and pairs each with the SecondSection at the same index.
 * That section's column URL becomes the fragment argument under key_second_sections_url, and its
 * column title becomes the page title. sections must be at least as long as fragments, since
 * getItem indexes both lists.
 */
package com.evdalix.caac.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.evdalix.caac.model.bean.SecondSection;

import java.util.ArrayList;
import java.util.List;

public class PublicFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    List<SecondSection> sections;

    public PublicFragmentPagerAdapter(FragmentManager fm,
                                      ArrayList<Fragment> fragments, List<SecondSection> sections) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.sections = sections;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int index) {
        Fragment fragment = fragments.get(index);
        Bundle args = new Bundle();
        // Each call builds a fresh Bundle, replacing any arguments the fragment had.
        args.putString("key_second_sections_url", sections.get(index).getColumnUrl());
        fragment.setArguments(args); // 设置Fragment参数
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Always reporting POSITION_NONE makes the pager rebuild every page after a data change
        // notification.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is empty when sections is null or shorter than the page index.
        return (sections != null && sections.size() > position ? sections.get(position).getColumnTitle() : "");
    }
}
