/*
 * Shows a pull-to-refresh list of message items fetched through a MessagePresenterImpl, and
 * forwards the options-menu search action to the host activity. The view is inflated and wired
 * once, cached in rootView, and detached from any old parent on later onCreateView calls. One
 * items list, created in initData, is given to the adapter and to every presenter call. The
 * presenter reports back through showServiceList or showServiceError, which end any refresh
 * animation and set the inherited isDataLoaded and isRequesting flags that loadIfNeeded checks.
 * Page-1 request parameters are built once and reused by the first load and by every pull-down
 * refresh.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidapp.helpers.LogUtil;
import com.androidapp.mypulltorefresh.PullToRefreshBase;
import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.R;
import com.evdalix.caac.adapter.MessageAdapter;
import com.evdalix.caac.bean.MessageItem;
import com.evdalix.caac.bean.MessageRequestParameters;
import com.evdalix.caac.view.ServiceView;
import com.evdalix.caac.presenter.MessagePresenterImpl;
import com.evdalix.caac.presenter.MessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告
 */
public class FragmentPublicMessage extends BaseFragment implements ServiceView {
    private static final String TAG = FragmentPublicMessage.class.getSimpleName();
    protected PullToRefreshListView refreshListView;
    protected MessageAdapter adapter;
    View rootView;
    private ListView listView;
    private boolean userVisible;
    List<MessageItem> items;
    private String keyword;
    private MessageRequestParameters requestParams;
    private MessageView presenter;
    private boolean autoLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework does not invoke onCreateOptionsMenu, so the search
        // action would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, wiring and the first load run only for the first view; later calls reuse the
        // same rootView, list and adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_public_common,
                    container, false);
            initViews(rootView);
            initData();
            // isPaused is set to true right before loadIfNeeded because that method only requests
            // while isPaused is true.
            isPaused = true;
            loadIfNeeded();
        }
        // A cached rootView may still belong to the previous container, and a view that has a
        // parent cannot be added elsewhere, so it is removed first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void loadIfNeeded() {
        if (isPaused && !isDataLoaded && !isRequesting) {
            // isDataLoaded is set before the presenter call, so a repeated trigger does not send a
            // second request until a callback clears it.
            isDataLoaded = true;
            presenter.showMessagesWithParams(items, requestParams);
        }
    }

    private OnSearchListener searchListener;

    public interface OnSearchListener {
        void onSearch();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_common_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here; every item, search included, still returns the
        // superclass result.
        if (item.getItemId() == R.id.action_search) {
            openSearch();
        }
        return super.onOptionsItemSelected(item);
    }

    public void openSearch() {
        if (searchListener != null) {
            searchListener.onSearch();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnSearchListener; otherwise attaching throws a
            // ClassCastException carrying the activity's description.
            searchListener = (OnSearchListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the reference cleared, openSearch does nothing after detach.
        searchListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.log(TAG, "**********" + toString() + "********** setUserVisibleHint:[" + isVisibleToUser + "]");
        userVisible = isVisibleToUser;
        if (userVisible) {
            try {
                // A load from here also needs a non-empty keyword; loadIfNeeded's own checks still
                // apply after that.
                if (!isDataLoaded && !TextUtils.isEmpty(keyword)) {
                    loadIfNeeded();
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, so the superclass still receives the
                // hint.
                e.printStackTrace();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initViews(View view) {
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.common_list);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initData() {
        items = new ArrayList<>();
        adapter = new MessageAdapter(context);
        adapter.setMessages(items);
        listView.setAdapter(adapter);
        // The presenter gets this fragment as its ServiceView, so its results arrive through
        // showServiceList and showServiceError below.
        presenter = new MessagePresenterImpl(context, gson, this, requestQueue);

        requestParams = new MessageRequestParameters();
        requestParams.setPageIndex(1);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Bundle bundle = new Bundle();
        }
    };

    @Override
    public void showServiceList() {
        stopRefresh();
        adapter.setMessages(items);
        adapter.notifyDataSetChanged();
        // After a successful list, isRequesting is true and isDataLoaded is false, so loadIfNeeded
        // sends no further request; pull-to-refresh still calls the presenter directly.
        isRequesting = true;
        isDataLoaded = false;
    }

    @Override
    public void showServiceError(String error) {
        stopRefresh();
        openUrl(error);
        // On failure both flags are cleared, so loadIfNeeded can retry the next time it is
        // triggered, provided isPaused is still true.
        isRequesting = false;
        isDataLoaded = false;
    }

    @Override
    public void openUrl(String error) {
        // A null or empty error falls back to a fixed network-error message before the toast is
        // shown.
        if (TextUtils.isEmpty(error)) {
            error = "网络错误！";
        }
        LogUtil.showToast(context, error);
    }

    @Override
    public void hideLoading() {
        showProgressDialog();
    }

    @Override
    public void showLoading() {
        dismissProgressDialog();
    }

    protected void stopRefresh() {
        // Does nothing unless a refresh is showing, so it can follow any load, pulled or not.
        if (refreshListView != null && refreshListView.isRefreshing()) {
            refreshListView.setRefreshing(false);
            refreshListView.onRefreshComplete();
        }
    }

    protected PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            // Pulling down re-sends the page-1 parameters; pulling up calls showMessages without
            // parameters. Both pass the shared items list.
            if (isPullDown) {
                LogUtil.log("PullToRefreshBase.Mode.PULL_FROM_TOP",
                        "PullToRefreshBase.Mode.PULL_FROM_TOP");
                presenter.showMessagesWithParams(items, requestParams);
            } else {
                LogUtil.log("PullToRefreshBase.Mode.PULL_FROM_END",
                        "PullToRefreshBase.Mode.PULL_FROM_END");
                presenter.showMessages(items);
            }
        }
    };
}
