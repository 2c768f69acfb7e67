// Stand-in for the pull-to-refresh library's list (see PullToRefreshBase): a plain ListView inside,
// so rows keep their raw positions.
package com.androidapp.mypulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }
}
