package com.evdalix.caac.presenter;

/**
 * Presenter that loads one news article from its URL.
 */
public interface TipView {

    public void loadNewsDetail(String url);
}
