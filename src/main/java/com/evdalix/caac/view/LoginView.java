package com.evdalix.caac.view;

/**
* @ClassName: LoginView
*/
public interface LoginView extends BaseView{
	/**
	 * Error display and form clearing on top of BaseView.
	 */
	void showLoginError(String message);
	void clearLoginForm();
    
}
