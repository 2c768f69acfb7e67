// Stand-in for the tab bar library the app imports (its modified API): one tab per page title of
// the pager's adapter in a horizontally scrolling row. Only the members the app calls.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdalix.caac.R;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * onTabReselected(int): the current tab was tapped again. onTabReselected(): another tab was
     * tapped while the bar intercepts taps (see setIntercept), so the page did not change.
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);

        void onTabReselected();
    }

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener tabReselectedListener;
    private boolean intercept;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = tabLayout.indexOfChild(view);
            if (index == viewPager.getCurrentItem()) {
                if (tabReselectedListener != null) {
                    tabReselectedListener.onTabReselected(index);
                }
            } else if (intercept) {
                if (tabReselectedListener != null) {
                    tabReselectedListener.onTabReselected();
                }
            } else {
                viewPager.setCurrentItem(index);
            }
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager, int initialPosition) {
        viewPager = pager;
        // Adds this indicator as a listener on every call. The library instead returns early when
        // the same pager is set again, and detaches itself from the previous pager before
        // attaching to the new one.
        pager.addOnPageChangeListener(this);
        tabLayout.removeAllViews();
        // If the pager has no adapter, this ends in a NullPointerException at getCount. The
        // library checks first and throws IllegalStateException.
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each tab as a plain text view with fixed padding, white text and the app's
            // background. The library instead styles its tabs from the theme's tab indicator
            // style, shows the icons of an icon adapter, and gives each tab an equal layout
            // weight.
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextColor(getResources().getColor(android.R.color.white));
            tab.setBackgroundResource(R.drawable.main_tab_bg);
            tab.setOnClickListener(tabClickListener);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.setCurrentItem(initialPosition);
        selectTab(initialPosition);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    /**
     * While true, tapping a tab other than the current one reports onTabReselected() instead of
     * switching the page.
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        final View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
