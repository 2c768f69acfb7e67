/*
 * Callbacks that show one news item or an empty state.
 */
package com.evdalix.caac.view;

import com.evdalix.caac.model.bean.NewsItem;

/**
* @ClassName: NewsView
*/
public interface NewsView extends BaseView{
	void showNews(NewsItem newsItem);
	void showNewsEmpty();
    
}
