/*
 * Callbacks that show or refresh an image code, report errors, and clear input.
 */
package com.evdalix.caac.view;

import com.evdalix.caac.bean.ImageCode;

public  interface ImageCodeView extends BaseView{
    void showImageCode(ImageCode imageCode);
    void showCodeError(String msg);
	void refreshImageCode();
    void clearInput();
}
