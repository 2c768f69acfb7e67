/*
 * Receives NewsItem lists, optionally with an int current item position, and separate lists of
 * ImageNews.
 */
package com.evdalix.caac.presenter;

import com.evdalix.caac.model.bean.ImageNews;
import com.evdalix.caac.model.bean.NewsItem;

import java.util.List;

public interface NewsPageView {

    public void showNewsList(List<NewsItem> list);

    public void showNewsPage(List<NewsItem> list, int currentItem);

    public void showImageNews(List<ImageNews> list);
}
