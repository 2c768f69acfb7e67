package com.evdalix.caac.presenter;

/**
 * Presenter that loads one public-information document from its URL.
 */
public interface ErrorMessageView {

    public void loadPublicDetail(String url);
}
