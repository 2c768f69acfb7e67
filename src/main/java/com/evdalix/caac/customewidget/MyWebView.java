/*
 * Turns each scroll into a percentage of the page read and passes it to the listener as text.
 */
package com.evdalix.caac.customewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports how far the reader has scrolled, as a percentage text such as "35%",
 * through SetCurrentRemainContent whenever it scrolls.
 */
public class MyWebView extends WebView {

    public interface SetCurrentRemainContent {
        void setCuttentPercent(String text);
    }

    private SetCurrentRemainContent remainContentListener;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSetCurrentRemainContent(SetCurrentRemainContent listener) {
        remainContentListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // getContentHeight is in CSS pixels, so it is scaled by density to compare with screen
        // pixels.
        float contentHeight = getContentHeight() * getResources().getDisplayMetrics().density;
        if (remainContentListener != null && contentHeight > 0) {
            // For example, content of 1000 at density 2 is 2000px; with t 500 and height 800,
            // (1300×100)/2000 gives "65%". The value is capped at 100.
            int percent = (int) Math.min(100, (t + getHeight()) * 100 / contentHeight);
            remainContentListener.setCuttentPercent(percent + "%");
        }
    }
}
