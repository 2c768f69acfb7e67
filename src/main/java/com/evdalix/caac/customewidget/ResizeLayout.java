/*
 * A RelativeLayout that passes each size change, new and old width and height, to an optional
 * OnResizeListener after the normal handling.
 */
package com.evdalix.caac.customewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 

 * @ClassName: ResizeLayout 
 */ 
public class ResizeLayout extends RelativeLayout {
	private OnResizeListener mListener;
	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
		// The listener is optional; without one, size changes reach only the superclass.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

}
