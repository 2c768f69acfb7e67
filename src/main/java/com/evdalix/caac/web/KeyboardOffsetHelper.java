/*
 * Shifts an activity's content view upward when the soft keyboard covers it. A global layout
 * listener compares the window's visible height with the root height minus the navigation bar. A
 * gap above a quarter of that height counts as an open keyboard, and the content is shifted by a
 * translation worked out from the provider's bottom inset. Otherwise the translation is reset to
 * zero.
 */
package com.evdalix.caac.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 当键盘弹起时的处理类
 */
public class KeyboardOffsetHelper {
    private int navigationBarHeight = 0;
    private View contentView;
    private BottomInsetProvider offsetProvider;
    /**
     * Starts at 0, so the first layout pass always runs the check. Later passes do nothing until
     * the visible height changes.
     */
    private int lastVisibleHeight;

    /**
     * No reference is returned; the layout listener registered in the constructor holds the
     * instance for as long as the view tree keeps it.
     */
    public static void attach(Activity activity, BottomInsetProvider offsetProvider){
        new KeyboardOffsetHelper(activity, offsetProvider);
    }

    private KeyboardOffsetHelper(Activity activity, BottomInsetProvider offsetProvider){
        this.offsetProvider = offsetProvider;
        this.navigationBarHeight = getNavigationBarHeight(activity);

        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustForKeyboard();
            }
        });
    }

    private void adjustForKeyboard(){
        int visibleHeight = visibleFrameHeight();
        if(visibleHeight != lastVisibleHeight){
            // heightDifference and keyboardHeight come out equal. Example: root height 2000,
            // navigation bar 100 and visible height 1000 give displayHeight 1900 and
            // keyboardHeight 900. That is above 1900/4 = 475, so a keyboard is assumed.
            final int heightDifference = contentView.getRootView().getHeight() - navigationBarHeight - visibleHeight;
            final int displayHeight = contentView.getRootView().getHeight() - navigationBarHeight;
            final int keyboardHeight = displayHeight - visibleHeight;
            boolean hasKeyboard = heightDifference > displayHeight / 4;
            if (hasKeyboard) {
                int inset = offsetProvider != null ? offsetProvider.getBottomInset() : 0;
                // Continuing the example with inset 1200 gives -(900 - 700 + 20) = -220, so the
                // content moves up 220 pixels. Inset 300 gives 680, which is not negative, so
                // nothing moves and any earlier translation stays.
                int translationY = -(keyboardHeight - (displayHeight - inset) + 20);
                if (translationY < 0) {
                    contentView.setTranslationY(translationY);
                    contentView.requestLayout();
                }
            }else{
                contentView.setTranslationY(0);
                contentView.requestLayout();
            }
            lastVisibleHeight = visibleHeight;
        }
    }

    private int visibleFrameHeight() {
        Rect visibleFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame.bottom - visibleFrame.top;
    }

    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        // Looks the platform dimension up by name; when it is absent the height stays 0.
        int hid = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (hid > 0) {
            height = context.getResources().getDimensionPixelSize(hid);
        }
        return height;
    }


    public interface BottomInsetProvider{
        int getBottomInset();
    }


}
