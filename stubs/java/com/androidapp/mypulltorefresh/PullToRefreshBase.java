// Stand-in for the pull-to-refresh library the app imports: a frame around a list; dragging the
// list past its top (mode 1), its bottom (mode 2) or either (mode 3, the default) and letting go
// reports onRefresh. It adds no header or footer rows. Only the members the app calls.
package com.androidapp.mypulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends AbsListView> extends FrameLayout {

    public interface OnRefreshListener {
        /**
         * @param fromStart true when pulled past the top, false when pulled past the bottom
         */
        void onRefresh(boolean fromStart);
    }

    private static final int MODE_START = 1;
    private static final int MODE_END = 2;

    private final T refreshableView;
    private final int touchSlop;
    private final int pullDistance;
    private int mode = MODE_START | MODE_END;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private float downY;
    private int pullDirection;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (48 * getResources().getDisplayMetrics().density);
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * 1: pull from the start only; 2: from the end only; 3: both.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private boolean isAtStart() {
        T list = refreshableView;
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private boolean isAtEnd() {
        T list = refreshableView;
        int count = list.getChildCount();
        return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    /**
     * Follows a drag from its down event; true once it pulls past an allowed edge of the list.
     */
    private boolean detectPull(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pullDirection = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection == 0 && !refreshing) {
            float dy = event.getY() - downY;
            if (dy > touchSlop && (mode & MODE_START) != 0 && isAtStart()) {
                pullDirection = MODE_START;
            } else if (-dy > touchSlop && (mode & MODE_END) != 0 && isAtEnd()) {
                pullDirection = MODE_END;
            }
        }
        return pullDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return detectPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!detectPull(event)) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE;
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                refreshableView.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
                boolean fromStart = pullDirection == MODE_START;
                pullDirection = 0;
                refreshableView.setTranslationY(0);
                if (Math.abs(dy) >= pullDistance && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh(fromStart);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pullDirection = 0;
                refreshableView.setTranslationY(0);
                return true;
            default:
                return true;
        }
    }
}
