// Stand-in for the pull-to-refresh library's expandable list (see PullToRefreshBase): a plain
// ExpandableListView inside, so groups and children keep their raw positions.
package com.androidapp.mypulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context) {
        ExpandableListView list = new ExpandableListView(context);
        // the app's rows draw their own open/close marks
        list.setGroupIndicator(null);
        return list;
    }
}
