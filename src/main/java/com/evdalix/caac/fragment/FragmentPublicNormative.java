/*
 * Shows a pull-to-refresh list of items for one SecondSection, loaded through a
 * PublicSectionPresenter, and opens PublicDetailActivity with the tapped item and this fragment's
 * title. The first load is lazy: loadIfReady runs from onCreateView and from each visible
 * setUserVisibleHint, and it only proceeds when its state flags and the host activity's canLoad
 * check allow it. The presenter answers through hideWarning on success and showWarning on failure.
 * Both stop the refresh animation and reset the dataRequested and dataLoaded flags. setSection
 * must be called before the view is first created, because initData passes section to the
 * presenter's constructor.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.mypulltorefresh.PullToRefreshBase;
import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.PublicDetailActivity;
import com.evdalix.caac.adapter.PublicNormativeAdapter;
import com.evdalix.caac.bean.PublicSecondSectionsListItem;
import com.evdalix.caac.view.NoticeView;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.presenter.PublicSectionPresenter;
import com.evdalix.caac.presenter.PublicSectionView;

import java.util.ArrayList;
import java.util.List;

public class FragmentPublicNormative extends BaseFragment implements NoticeView {
    private static final String TAG = FragmentPublicNormative.class.getSimpleName();

    /**
     * title is read only when an item is tapped, so any value set before the tap reaches the
     * detail screen.
     */
    public void setTitle(String title) {
        this.title = title;
    }
    private String title;

    private PublicSectionView presenter;
    private SecondSection section;
    private int sectionIndex;

    protected PullToRefreshListView refreshListView;

    protected PublicNormativeAdapter adapter;
    private String firstArg;
    private String secondArg;
    private ListView listView;
    private List<PublicSecondSectionsListItem> items;
    private boolean dataRequested;
    private boolean dataLoaded;
    private boolean viewCreated;
    private View rootView;

    public void setSection(SecondSection section) {
        this.section = section;
    }

    /**
     * This is the value handed to the host's canLoad check before the first load.
     */
    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    /**
     * Implemented by the host activity; returning false for this fragment's sectionIndex holds
     * back the lazy first load.
     */
    public interface OnLoadCheckListener {
        boolean canLoad(int categoryId);
    }

    private OnLoadCheckListener listener;
    private boolean initialized = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnLoadCheckListener, or attaching throws a
            // ClassCastException.
            listener = (OnLoadCheckListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both argument strings are read only when arguments were supplied; otherwise they
            // stay null.
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and reused; viewCreated is set only after initViews and initData,
        // so loadIfReady cannot reach the presenter or list before they exist.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_public_common,
                    container, false);
            logInitUrl();
            initViews(rootView);
            initData();
            viewCreated = true;
            loadIfReady();
        }
        // A reused rootView can still be attached to the previous container and must be removed
        // before it is returned for a new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void loadIfReady() {
        // This loads only when the view exists, no request is outstanding, none has succeeded and
        // the host allows this sectionIndex. Because viewCreated is checked first, listener is not
        // touched before the view exists.
        if (viewCreated && !dataRequested && !dataLoaded && listener.canLoad(sectionIndex)) {
            // dataRequested is set before the request, so another visibility change cannot start a
            // second one until hideWarning or showWarning clears it.
            dataRequested = true;
            presenter.showItems(items);
        }
    }

    private boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        if (userVisible) {
            try {
                // Exceptions from the load attempt are printed and swallowed, so the superclass
                // still receives the hint.
                loadIfReady();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void logInitUrl() {
        final String methodName = "initUrl()";
        LogUtil.log(TAG, methodName);
    }

    @Override
    protected void initViews(View view) {
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.common_list);
        refreshListView.setMode(3);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initData() {
        // section is passed here once, so a later setSection changes only this fragment's field,
        // not the reference the presenter already holds.
        presenter = new PublicSectionPresenter(context, requestQueue, this, gson, section);
        // The same items list goes to the adapter and is passed to every presenter call, including
        // refreshes.
        items = new ArrayList<>();
        adapter = new PublicNormativeAdapter(context);
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Bundle bundle = new Bundle();
            // position is used directly as an index into items.
            bundle.putParcelable("key_public_bean", items.get(position));
            // The title travels with the tapped item to the detail screen under fixed keys.
            bundle.putString("key_title", title);
            IntentHelper.startActivityWithExtrasAnim(activity,
                    PublicDetailActivity.class, bundle);
        }
    };

    @Override
    public void hideWarning() {
        stopRefresh();
        // On success the data is marked loaded and the in-flight flag is cleared, so loadIfReady
        // will not fetch again and further loads come only from pull-to-refresh.
        dataLoaded = true;
        dataRequested = false;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showWarning(String error) {
        stopRefresh();
        // On failure both flags are cleared, so the next visible setUserVisibleHint retries the
        // first load; an empty error is replaced by a fixed retry-later message.
        dataLoaded = false;
        dataRequested = false;
        openUrl(TextUtils.isEmpty(error) ? "网络有误请稍后重试！" : error);
    }

    @Override
    public void openUrl(String error) {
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
        if (refreshListView != null && refreshListView.isRefreshing()) {
            refreshListView.setRefreshing(false);
            refreshListView.onRefreshComplete();
        }
    }

    protected PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            // Pulling down asks the presenter to refresh the shared items; pulling up asks it to
            // load more into the same list.
            if (isPullDown) {
                LogUtil.log("PullToRefreshBase.Mode.PULL_FROM_TOP",
                        "PullToRefreshBase.Mode.PULL_FROM_TOP");
                presenter.refreshItems(items);
            } else {
                LogUtil.log("PullToRefreshBase.Mode.PULL_FROM_END",
                        "PullToRefreshBase.Mode.PULL_FROM_END");
                presenter.loadMoreItems(items);
            }
        }
    };

}
