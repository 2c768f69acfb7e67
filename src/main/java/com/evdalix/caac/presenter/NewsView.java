/*
 * Receives NewsItem lists through one show call and one append call.
 */
package com.evdalix.caac.presenter;

import com.evdalix.caac.model.bean.NewsItem;

import java.util.List;

public interface NewsView {

    public void showNews(List<NewsItem> list);

    public void appendNews(List<NewsItem> list);
}
