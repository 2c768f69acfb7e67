/*
 * Shows a pull-to-refresh list of items for one section and opens a detail screen for a tapped
 * item. The fragment, its adapter and the presenter all share one items list, which the presenter
 * fills. The presenter reports back through the NoticeView methods: hideWarning marks a load as
 * done and redraws the list, and showWarning marks it as failed and shows a message. The first
 * load waits until the view exists and the page is visible, and the host activity can allow or
 * block it by page position.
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

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.mypulltorefresh.PullToRefreshBase;
import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.PublicDetailActivity;
import com.evdalix.caac.adapter.PublicCommonAdapter;
import com.evdalix.caac.bean.PublicSecondSectionsListItem;
import com.evdalix.caac.view.NoticeView;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.presenter.PublicSectionPresenter;
import com.evdalix.caac.presenter.PublicSectionView;

import java.util.ArrayList;
import java.util.List;

public class FragmentPublicCommon extends BaseFragment implements NoticeView {

    private static final String TAG = FragmentPublicCommon.class.getSimpleName();

    protected PullToRefreshListView pullRefreshList;
    private ListView listView;
    private boolean autoLoad = true;
    View rootView;
    /**
     * Once true, loadDataIfNeeded stops asking for data, and only showWarning sets it back to
     * false.
     */
    private boolean loadSucceeded ;

    private boolean dataRequested;
    private PageLoadChecker pageLoadChecker;

    private boolean viewCreated;

    protected PublicCommonAdapter adapter;
    private boolean userVisible;

    /**
     * Sends the tapped item and the current title to the detail screen; title is whatever setTitle
     * last stored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_public_bean",items.get(position));
            bundle.putString("key_title",title);
            IntentHelper.startActivityWithExtras(activity, PublicDetailActivity.class,bundle);
        }
    };
    /**
     * A pull from the top calls refreshItems and a pull from the end calls loadMoreItems, both on
     * the shared list. Either way the pull ends through finishRefresh in hideWarning or
     * showWarning. These calls never set dataRequested.
     */
    protected PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(boolean isFromTop) {
            if (isFromTop) {
                LogUtil.openUrl("PullToRefreshBase.Mode.PULL_FROM_TOP",
                        "PullToRefreshBase.Mode.PULL_FROM_TOP");
                presenter.refreshItems(items);

            } else {
                LogUtil.openUrl("PullToRefreshBase.Mode.PULL_FROM_END",
                        "PullToRefreshBase.Mode.PULL_FROM_END");
                presenter.loadMoreItems(items);
            }
        }

    };
    private PublicSectionView presenter;
    private SecondSection section;
    private int position;
    private String title;
    /**
     * Created once in initData and handed to both adapter and presenter, so the presenter's
     * changes show up after notifyDataSetChanged.
     */
    List<PublicSecondSectionsListItem> items ;
    public void setTitle(String title){
        this.title=title;
    }



    public void setSection(SecondSection section) {
        this.section = section;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public FragmentPublicCommon() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement PageLoadChecker, or attaching throws
            // ClassCastException.
            pageLoadChecker = (PageLoadChecker) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and setup run only once per instance, and later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_public_common, container, false);
            logInitUrl();
            initViews(rootView);
            initData();
            viewCreated = true;
            // Covers a visible hint that came before the view existed, when viewCreated was still
            // false and that earlier call did nothing.
            loadDataIfNeeded();
        }

        // A view can have only one parent, so the cached view is taken off its old container
        // before the new one adds it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        pageLoadChecker = null;
    }

    /**
     * Puts both values only in the arguments bundle, while the presenter reads the section field
     * that setSection fills.
     */
    public static FragmentPublicCommon newInstance(String param1, SecondSection section) {
        FragmentPublicCommon fragment = new FragmentPublicCommon();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putParcelable("param2",section);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A load starts only after the view exists, while no earlier request is pending, until one
     * has succeeded, and when the host allows this page position. dataRequested is cleared again
     * in hideWarning and showWarning.
     */
    private void loadDataIfNeeded() {
        if(viewCreated&&!dataRequested&&!loadSucceeded&&pageLoadChecker.canLoad(position)){
            dataRequested = true;
            presenter.showItems(items);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is saved before the load attempt, and the framework hint is passed on last.
        userVisible = isVisibleToUser;
        if(isVisibleToUser){
            // Any exception from the load attempt is printed instead of thrown.
            try {
                loadDataIfNeeded();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void logInitUrl() {
        LogUtil.openUrl(TAG, "initUrl()");
    }

    @Override
    protected void initViews(View rootView) {

        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.common_list);
        pullRefreshList.setMode(3);
        listView = pullRefreshList.getRefreshableView();

        pullRefreshList.setOnRefreshListener(refreshListener);

        listView.setOnItemClickListener(itemClickListener);

    }

    @Override
    protected void initData() {
        /**
         * 初始化Presenter
         */
        presenter = new PublicSectionPresenter(context, requestQueue, this, gson,section );
        items = new ArrayList<>();
        adapter = new PublicCommonAdapter(context);
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

    @Override
    public void hideWarning() {
        finishRefresh();
        // Marking success stops later visible hints from loading again, and clearing dataRequested
        // allows new requests.
        loadSucceeded = true;
        dataRequested = false;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showWarning(String msg) {
        finishRefresh();
        // Clearing both flags lets the next visible hint or view creation try the load again.
        loadSucceeded = false;
        dataRequested = false;
        // A null or empty message is replaced by a fixed default text.
        openUrl(TextUtils.isEmpty(msg) ? "网络有误请稍后重试！" : msg);
    }

    @Override
    public void openUrl(String url) {
        LogUtil.openUrl(context, url);
    }

    @Override
    public void hideLoading() {
        showProgressDialog();
    }

    @Override
    public void showLoading() {
        dismissProgressDialog();
    }

    protected void finishRefresh() {
        // Does nothing unless a pull is in progress, so the first non-pull load can call it too.
        if (pullRefreshList != null && pullRefreshList.isRefreshing()) {
            pullRefreshList.setRefreshing(false);
            pullRefreshList.onRefreshComplete();
        }
    }

    /**
     * Lets the host decide per page position whether loading may start; if canLoad(2) returns
     * false, page 2 stays empty until a later visible hint is allowed.
     */
    public interface PageLoadChecker {
        boolean canLoad(int position);
    }

}
