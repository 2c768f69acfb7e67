/*
 * Common screen callbacks: show or hide a loading indicator and open a URL.
 */
package com.evdalix.caac.view;

/** 

 * @ClassName: BaseView 
 */ 
public interface BaseView {
    void showLoading();
    void hideLoading();
    void openUrl(String url);
}
