package com.evdalix.caac.view;

/**
* @ClassName: LoginView
*/
public interface LoginView extends BaseView{
	/**
	 * Error display and result redraw on top of BaseView.
	 */
	void showLoginError(String message);
	void notifyDataChanged();
    
}
