/*
 * Feeds a pager a fixed 20 pages from a shorter list of ImageViews, choosing each position's view
 * by position modulo the list size. destroyItem leaves views attached, and instantiateItem
 * detaches a view from any current parent before adding it, so one view can serve several
 * positions. setViews must supply a non-empty list before the pager asks for pages, since an empty
 * list divides by zero.
 */
package com.evdalix.caac.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.evdalix.caac.model.bean.ImageNews;

import java.util.List;

/**
 * 自动滚动ViewPager的适配器
 * 按位置循环复用ImageView
 */
public class AutoScrollViewPagerAdatper extends PagerAdapter {

    private Context context;
    private List<ImageView> views;
    private List<ImageNews> news;
    private ImageLoader imageLoader;

    public AutoScrollViewPagerAdatper(Context context) {
        this.context = context;
    }

    /**
     * The page count stays 20 whatever the list size; with 3 views, positions 0 to 19 map to 0, 1,
     * 2, 0, 1 and so on.
     */
    public static int getPageLimit() {
        return 20;
    }

    public void setViews(List<ImageView> views) {
        this.views = views;
    }

    public void setNews(List<ImageNews> news) {
        this.news = news;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return getPageLimit();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不移除视图，由instantiateItem复用
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % views.size();
        // Java's % keeps the sign, so -1 % 3 is -1; adding the size turns that into 2.
        index = (index < 0) ? (index + views.size()) : index;
        ImageView view = views.get(index);
        final ViewParent viewParent = view.getParent();
        // A view can have only one parent, so addView would throw IllegalStateException if the
        // view were still attached elsewhere.
        if (viewParent != null) {
            ViewGroup vp = (ViewGroup) viewParent;
            vp.removeView(view);
        }
        container.addView(view);
        return view;
    }

}
