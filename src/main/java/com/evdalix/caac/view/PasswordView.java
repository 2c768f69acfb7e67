/*
 * Callbacks that reset the password or show a password error reason.
 */
package com.evdalix.caac.view;

public interface PasswordView extends BaseView{
    void resetPassword();
    void showPasswordError(String reason);

}
