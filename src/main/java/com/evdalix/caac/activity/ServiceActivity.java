/*
 * Builds one ServiceSecondSetionsFragment page per service section read from the cache under
 * TYPE_SERVICE_SECOND_SECTION and shows the pages in a ViewPager with a tab indicator. initViews
 * loads the sections. initData then creates the pages and opens the tab given by the intent's
 * index, or tab 0 by default. selectedIndex follows page selections and tab reselects. The search
 * menu item opens SearchActivity with a search type extra.
 */
package com.evdalix.caac.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.R;
import com.evdalix.caac.adapter.ServiceFragmentPagerAdapter;
import com.evdalix.caac.fragment.ServiceSecondSetionsFragment;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.presenter.SecondSectionCachePresenter;
import com.evdalix.caac.presenter.SecondSectionStore;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabbed pager of service sections loaded from the cache. Fragments ask, through canLoadSection,
 * whether they are the page in view.
 */
public class ServiceActivity extends BaseActivity implements
		ServiceSecondSetionsFragment.ServiceLoadGate {
	
	public static final String TAG = ServiceActivity.class.getSimpleName();

    ViewPager viewPager;

	ServiceFragmentPagerAdapter pagerAdapter;

	/**
	 * Index of the tab in view: 0 by default, possibly overwritten from the intent, then kept
	 * current by the two listeners.
	 */
	int selectedIndex;
    
    /**
     * 存放第二切换栏目所对应的类型
     */
    List<SecondSection> secondSections; 
    ArrayList<Fragment> fragments;
    
    SecondSectionStore sectionPresenter;

    /**
     * Registered on the indicator; it records the selected page and logs its title.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			LogUtil.log("onPageSelected", pagerAdapter.getPageTitle(position).toString());
			ServiceActivity.this.selectedIndex = position;
		}
    };
    
    
    
    /**
     * Reselecting a tab records its position again.
     */
    private TabPageIndicator.OnTabReselectedListener tabReselectListener = new TabPageIndicator.OnTabReselectedListener() {
		
		@Override
		public void onTabReselected() {
		}
		@Override
		public void onTabReselected(int position) {
			ServiceActivity.this.selectedIndex = position;
		}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.layout.activity_service);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_common_search, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		if (item.getItemId() == R.id.action_search) {
			
			Bundle bundle = new Bundle();
			bundle.putInt("key_search_type", 100013);
			IntentHelper.startActivityWithExtrasAnim(this, SearchActivity.class, bundle);
		} else {
			switch (item.getItemId()) {
			case android.R.id.home:
				IntentHelper.finishWithAnimation(this);
				break;
			case R.id.action_settings:
				break;
			default:
				result = super.onOptionsItemSelected(item);
			}
		}
		
		return result;
	}

    @Override
    protected void initViews() {
    	// Must run before initData, which needs both secondSections and the empty fragments list
    	// created here.
    	loadSecondSections();
    }

    @Override
    protected void initData() {

		viewPager = (ViewPager) findViewById(R.id.pager);
		setupPages();

		// Read after the pages exist and before the indicator is attached, so setViewPager opens
		// that tab; the index is not checked against the page count here.
		readSelectedIndexFromIntent();
		
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager, this.selectedIndex);
        indicator.setOnPageChangeListener(this.pageChangeListener);
        indicator.setOnTabReselectedListener(this.tabReselectListener);
    }
    
    private void readSelectedIndexFromIntent() {
		if(getIntent() != null && getIntent().getExtras()!= null && getIntent().getExtras().containsKey("key_second_sections_selected_index")){
			this.selectedIndex = getIntent().getExtras().getInt("key_second_sections_selected_index");
		}
	}

	@Override
    protected void initListeners() {
    }
    
    /**
     * load second sections
     */
    private void loadSecondSections(){
    	// setupPages builds no pages when this result is null.
    	sectionPresenter = new SecondSectionCachePresenter(context, gson);
    	secondSections = sectionPresenter.loadSecondSections("TYPE_SERVICE_SECOND_SECTION");
    	this.fragments = new ArrayList<Fragment>();
    }
    
    /**
     * 设置所有切换栏目
     */
    private void setupPages(){
    	/**
    	 * ViewPager的适配器  
    	 */
    	if(this.secondSections != null){
    		
    		// Each fragment gets its section URL as an argument, plus its title, section and index
    		// i, which it can check against canLoadSection.
    		for(int i=0; i<this.secondSections.size(); i++){
    			SecondSection section = this.secondSections.get(i);
    			Fragment fragment = newSectionFragment(section.getColumnUrl());
    			((ServiceSecondSetionsFragment)fragment).setTitle(section.getColumnTitle());
    			((ServiceSecondSetionsFragment)fragment).setSection(section);
    			((ServiceSecondSetionsFragment)fragment).setSectionIndex(i);
    			fragments.add(fragment);
    		}
    		pagerAdapter = new ServiceFragmentPagerAdapter(getSupportFragmentManager(), fragments, secondSections);
            // Keeps up to two pages on each side of the current one alive, so fragments exist
            // before they are in view; canLoadSection lets them tell whether they are.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pagerAdapter);
    	}
    }
    
    
	/**
	 * Only the URL travels in the arguments bundle; title, section and index are set as fields on
	 * the new fragment.
	 */
	private Fragment newSectionFragment(String url) {
		
		ServiceSecondSetionsFragment fragment = new ServiceSecondSetionsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_second_sections_url", url);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * True only for the pager's current tab, which the pager sets before onPageSelected runs.
	 */
	@Override
	public boolean canLoadSection(int position) {

		return viewPager.getCurrentItem() == position;
	}
}
