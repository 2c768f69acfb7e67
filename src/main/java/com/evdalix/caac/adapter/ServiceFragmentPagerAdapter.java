/*
 * Pages through a fixed list of fragments, pairing each position with the SecondSection at the
 * same index. getItem hands the fragment that section's column URL as an argument, and
 * getPageTitle uses its column title for the tab. The two lists must line up index by index, and
 * getItem needs sections to have at least as many entries as fragments.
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

public class ServiceFragmentPagerAdapter extends FragmentStatePagerAdapter {
	
	private FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments;
	List<SecondSection> sections;

	public ServiceFragmentPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> f,List<SecondSection> sections) {
		super(fm);
		fragmentManager = fm;
		fragments = f;
		this.sections = sections;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// The pre-built fragment is returned rather than a new one, and the new bundle replaces
		// any arguments it had.
		Fragment fragment = fragments.get(position);
		
		Bundle bundle = new Bundle();
		bundle.putString("key_second_sections_url", sections.get(position).getColumnUrl());
		fragment.setArguments(bundle);
		
		return fragment;
	}

	// 重写这个方法，将设置每个Tab的标题
	@Override
	public CharSequence getPageTitle(int position) {
		// Returns an empty title when sections is null or shorter than position + 1.
		return sections != null && sections.size() > position ? sections.get(position).getColumnTitle() : "";
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as stale, so notifyDataSetChanged makes the pager drop
		// all pages and rebuild them through getItem.
		return POSITION_NONE;
	}
}
