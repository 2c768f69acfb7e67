package com.evdalix.caac.callback;

/**
 * Called with a URL string that the implementer should open or load.
 */
public interface StringCallback {

    /**
     * 获取String
     * @param url URL连接
     */
    void openUrl(String url);


}
