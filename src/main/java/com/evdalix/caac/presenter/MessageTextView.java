package com.evdalix.caac.presenter;

/**
 * Presenter that loads one service-guide item from its URL.
 */
public interface MessageTextView {

    public void loadServiceDetail(String url);
}
