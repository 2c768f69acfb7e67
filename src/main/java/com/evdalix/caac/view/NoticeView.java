/*
 * Callbacks that show a warning with its reason, or hide it.
 */
package com.evdalix.caac.view;

/**
* @ClassName: NoticeView
*/
public interface NoticeView extends BaseView{
	void showWarning(String reason);
	void hideWarning();
}
