/*
 * A WebView that watches touch gestures and tells a registered IScrollMonitor when the user drags
 * up while the page rests at its bottom, or drags down while it sits at the top. onDraw samples
 * the scroll range and extent through initBaseValue until the content overflows the view, and
 * onScrollChanged acts only once those samples are nonzero. The isLoading flag is shared by the
 * handlers: a touch-down clears it, lift-off sets it, and it is cleared again just before a
 * callback fires.
 */
package com.evdalix.caac.customewidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.androidapp.helpers.LogUtil;

/** 

 * @ClassName: MyWebViewForMonitor 
 * @Description: 内部webview 实现了下拉或上拉就进行相应业务的处理
 */ 
public class MyWebViewForMonitor extends WebView {

	public static final String TAG=MyWebViewForMonitor.class.getSimpleName();
	IScrollMonitor mIScrollMonitor;
	/**
	 * Scrollable distance, range minus extent; above zero only when the content is taller than the
	 * view.
	 */
	private int mScrollRemain;
	private int mScrollRange;
	private int mScrollExtent;
	/**
	 * Becomes true once initBaseValue finds a positive remainder; after that onDraw stops
	 * re-measuring.
	 */
	boolean isInit;
	/**
	 * While true, onScrollChanged does nothing; its first run sets it, so it logs at most once
	 * until the next ACTION_DOWN clears it.
	 */
	boolean isLoading;

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public IScrollMonitor getIScrollMonitor() {
		return mIScrollMonitor;
	}

	public void setIScrollMonitor(IScrollMonitor mIScrollMonitor) {
		this.mIScrollMonitor = mIScrollMonitor;
	}

	public MyWebViewForMonitor(Context context) {
		super(context);
	}

	public MyWebViewForMonitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebViewForMonitor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP) 
	public MyWebViewForMonitor(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Sizes are not known before drawing, so measuring repeats on every frame until
		// mScrollRemain > 0; a page that fits the view keeps re-measuring.
		if (!isInit) {
			initBaseValue();
			if (mScrollRemain > 0) {
				isInit = true;
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollExtent != 0
				&& mScrollRange != 0
				&& !isLoading) {
			mScrollRemain = computeVerticalScrollRange()
					- computeVerticalScrollExtent();
			// Distance left to the bottom, clamped at zero: remain 800 and t 900 give 0 instead of
			// -100.
			int tempRemain = mScrollRemain - t >0?(mScrollRemain - t):0;
			LogUtil.log(TAG,"l:["+l+"] t:["+t+"] oldl:["+oldl+"] oldt:["+oldt+"] computeVerticalScrollRange:["+computeVerticalScrollRange()+"] "
						+ "computeVerticalScrollExtent:["+computeVerticalScrollExtent()+"] tempRemain:["+tempRemain+"] isLoading:["+isLoading+"]");
			LogUtil.log(TAG, "webview.getScrollY()====>>"
				+ this.getScrollY());
			this.setLoading(true);
			
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				this.setLoading(false);
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = ev.getX() - downX;
				moveY = ev.getY() - downY;
				break;
			case MotionEvent.ACTION_UP:
				this.setLoading(true);
				LogUtil.log(TAG, "getScrollY():["+this.getScrollY()+"]");
				// Content height scaled by zoom to view pixels, so it can be compared with the
				// view height plus the scroll offset.
				float virtualHeight = this.getContentHeight()*this.getScale();
				// Allows 2 pixels of rounding: content 3000, view 1000, scrollY 1999 gives a gap
				// of 1, which counts as the bottom; the finger must then have moved up at least 1
				// pixel.
				if (Math.abs(virtualHeight - (this.getHeight() + getScrollY()))<=2) {
					if(ev.getY() - downY <=-1f){
						this.setLoading(false);
						mIScrollMonitor.scrollToBottom();
					}
				}else {
					// Reached only when not at the bottom, so a page that fits the view lands in
					// the bottom branch and a downward drag there fires nothing.
					if(getScrollY()==0&&ev.getY() - downY >=1f){
						this.setLoading(false);
						mIScrollMonitor.scrollToTop();
					}
				}
				break;
		}
		// Events always go on to WebView, so normal scrolling keeps working alongside the
		// detection.
		return super.onTouchEvent(ev);
	}

	/**
	 * Touch-down position; only downY is compared with the lift-off Y to get the drag direction.
	 */
	float downX;
	float downY;
	float moveX;
	float moveY;

	

	/**
	 * 初始化相关的参数
	 */
	public void initBaseValue() {
		// Falls back to the scroll offset when the range reports 0.
		mScrollRange =
				this.computeVerticalScrollRange() == 0 ? this
						.computeVerticalScrollOffset() : this
						.computeVerticalScrollRange();
		mScrollExtent = computeVerticalScrollExtent();
		mScrollRemain = mScrollRange - mScrollExtent;
	}

	/**
	 * 滚动状态监听器
	 */
	public interface IScrollMonitor {
		/**
		 * 滚动到顶部时的动作
		 */
		public void scrollToTop();

		/**
		 * 滚动到底部时的动作
		 */
		public void scrollToBottom();
	}
}
