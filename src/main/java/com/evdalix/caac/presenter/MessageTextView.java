package com.evdalix.caac.presenter;

/**
 * View that displays one text message.
 */
public interface MessageTextView {

    public void showText(String text);
}
