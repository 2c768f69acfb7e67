/*
 * Callbacks that report registration failure text or registration success.
 */
package com.evdalix.caac.view;

public interface RegisterView extends BaseView{
    void showRegisterError(String result);
    void showRegisterSuccess();
}
