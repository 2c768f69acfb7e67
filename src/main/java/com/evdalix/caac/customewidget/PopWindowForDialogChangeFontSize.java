/*
 * A PopupWindow that inflates the given layout as its content and sizes itself to the given width
 * and height in pixels, where 0 means MATCH_PARENT. It is focusable, accepts touches inside and
 * outside, and gets an animation style and a colored background before update() applies the
 * settings.
 */
package com.evdalix.caac.customewidget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evdalix.caac.R;

/**
 * 用于改变字体大小的pop
 *
 */
public class PopWindowForDialogChangeFontSize extends PopupWindow {

    private View mView;

    private boolean hasMeasured;

    public PopWindowForDialogChangeFontSize(Activity activity, int layoutid, int width, int height) {
        super(activity);

        // Inflated with no parent, so the window becomes the view's only container.
        mView = LayoutInflater.from(activity).inflate(layoutid, null);
        setContentView(mView);
        // Zero selects MATCH_PARENT: (activity, layout, 0, 400) fills the width and is 400 pixels
        // tall.
        if (width == 0) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setWidth(width);
        }
        if (height == 0) {
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setHeight(height);
        }
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setAnimationStyle(R.style.AnimationTranslucent);
        ColorDrawable dw = new ColorDrawable(0xc0000000);
        setBackgroundDrawable(dw);
        update();
    }


    @Override
    public View getContentView() {
        return mView;
    }


}
