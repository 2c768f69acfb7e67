package com.evdalix.caac.presenter;

/**
 * View that shows a single tip string to the user.
 */
public interface TipView {

    public void showTip(String tip);
}
