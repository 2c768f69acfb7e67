/*
 * Callbacks that show a message string or the load-more state.
 */
package com.evdalix.caac.view;

public interface ReminderView extends BaseView{
    void showMessage(String error);
    void showLoadMore();


}
