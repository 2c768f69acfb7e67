/*
 * Runs a keyword search and opens each result in a detail screen chosen by the row's channel root.
 * The view is inflated once and reused. initViews wires the widgets and listeners, then initData
 * builds the result list, the adapter, the request parameters and a SearchAllPresenter that shares
 * that parameter object. doSearch and the pull-to-refresh listener write into the shared
 * parameters and pass them, with the shared list, to the presenter. notifyDataChanged then
 * switches between the list and the no-result text and redraws it. Tapping a row converts it into
 * a news, public or service bean and starts the matching detail activity.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidapp.helpers.DateUtil;
import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.mypulltorefresh.PullToRefreshBase;
import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.NewsDetailActivity;
import com.evdalix.caac.activity.PublicDetailActivity;
import com.evdalix.caac.activity.SearchActivity;
import com.evdalix.caac.activity.ServiceDetailActivity;
import com.evdalix.caac.adapter.SearchAllAdapter;
import com.evdalix.caac.bean.PublicSecondSectionsListItem;
import com.evdalix.caac.bean.SearchAll;
import com.evdalix.caac.bean.SearchRequestParameters;
import com.evdalix.caac.bean.ServiceSecondSectionsListSubItem;
import com.evdalix.caac.customewidget.DateTimeOnClick;
import com.evdalix.caac.view.LoginView;
import com.evdalix.caac.model.bean.NewsItem;
import com.evdalix.caac.presenter.SearchAllPresenter;
import com.evdalix.caac.presenter.SearchView2;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchAll extends BaseFragment implements LoginView {

    private static final String TAG = FragmentSearchMessage.class.getSimpleName();

    /**
     * Result rows. This one list is given to both the adapter and the presenter, and
     * notifyDataChanged redraws the list from it.
     */
    private List<SearchAll> results;
    /**
     * Host activity, set in onAttach and cleared in onDetach. doSearch reads its searchType when
     * the news radio is checked.
     */
    private SearchActivity searchActivity;
    private SearchAllAdapter adapter;
    /**
     * Built in initData with this fragment as its view and the shared requestParams object, so the
     * fields doSearch sets are the ones it is given.
     */
    private SearchView2 presenter;
    /**
     * One object reused across searches. The channel and scope are only written when a matching
     * radio is checked, so a value from an earlier search stays until it is replaced.
     */
    private SearchRequestParameters requestParams;

    private View contentView;
    private ListView listView;
    private PullToRefreshListView refreshListView;
    private RadioButton newsRadio, titleRadio,queryRadio,allTextRadio;
    private Button searchButton;

    private TextView startTimeView, endTimeView, noResultView;
    SearchView searchView;

    private CompoundButton.OnCheckedChangeListener checkListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            };

    @Override
    public void onAttach(Activity activity) {
        // The cast fails unless the host is a SearchActivity. doSearch reads searchType from this
        // reference.
        searchActivity = (SearchActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // searchActivity stays null from here until the next onAttach.
        searchActivity = null;
        super.onDetach();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated and initialised only once. Later calls reuse the same view tree, so the list
        // contents and entered fields survive the view being recreated.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_search_news, container, false);
            initViews(contentView);
            initData();
        }
        // A reused view may still sit in the container from the previous creation. Android refuses
        // to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    protected void initViews(View contentView) {

        searchView = (SearchView) contentView.findViewById(R.id.my_searchview);
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.common_list);
        refreshListView.setMode(2);
        refreshListView.setOnRefreshListener(refreshListener);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(itemClickListener);
        noResultView = (TextView) contentView.findViewById(R.id.no_result);
        newsRadio = (RadioButton) contentView.findViewById(R.id.search_news_pdnss);

        queryRadio = (RadioButton) contentView.findViewById(R.id.search_news_qwss);
        titleRadio = (RadioButton) contentView.findViewById(R.id.search_news_zssbt);
        allTextRadio = (RadioButton) contentView.findViewById(R.id.search_bthzw);

        startTimeView = (TextView) contentView.findViewById(R.id.search_start_time);
        endTimeView = (TextView) contentView.findViewById(R.id.search_end_time);

        newsRadio.setOnCheckedChangeListener(checkListener);
        titleRadio.setOnCheckedChangeListener(checkListener);
        queryRadio.setOnCheckedChangeListener(checkListener);
        allTextRadio.setOnCheckedChangeListener(checkListener);

        // DateTimeOnClick receives the text view it is bound to. doSearch reads the dates back
        // from these views' text.
        startTimeView.setOnClickListener(new DateTimeOnClick(startTimeView, 1, getActivity()));
        endTimeView.setOnClickListener(new DateTimeOnClick(endTimeView, 1, getActivity()));

        // Default selection: the channel comes from the host's search type and the scope is
        // limited to titles, so a search with no user changes sets both request fields.
        newsRadio.setChecked(true);
        titleRadio.setChecked(true);

        // The field is shown open and without the built-in submit button. The keyboard's submit
        // action and searchButton both lead to doSearch.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(false);
        searchView.onActionViewExpanded();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                doSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchButton = (Button) contentView.findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" turns the CharSequence query into a String. An empty field still
                // reaches doSearch's keyword check.
                doSearch(searchView.getQuery() + "");
            }
        });
    }

    /**
     * Checks the keyword, hides the keyboard, copies the radio choices into requestParams, then
     * checks the two dates. Only when every check passes does it store the keyword and dates and
     * ask the presenter to search. The radio-derived channel and scope are written before the date
     * checks, so they stay set even when a date check stops the search. Each date check needs its
     * text non-empty, so blank dates skip that check and are passed on as they are.
     */
    private void doSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            LogUtil.showToast(context, "请输入关键字！");
            return;
        }

        if (searchView != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            searchView.clearFocus();
        }


        // If both the news and query radios are checked, the later query branch wins and the
        // channel becomes "230916".
        if (newsRadio.isChecked())
        requestParams.setChannelid(channelIdFor(searchActivity.searchType));
        if (queryRadio.isChecked())
            requestParams.setChannelid("230916");

        // The scope changes only when one of these two radios is checked. Otherwise the value from
        // the previous search is kept.
        if (titleRadio.isChecked()) {
            requestParams.setSearchscope("DOCTITLE");
        }

        if (allTextRadio.isChecked())
            if(requestParams!=null)
            requestParams.setSearchscope("");

        String startDateStr = LogUtil.getText(startTimeView);
        String endDateStr = LogUtil.getText(endTimeView);

        // Equal dates show a message through openUrl. Because the branches form one else-if chain,
        // the search in the final branch is skipped here too.
        if (!TextUtils.isEmpty(startDateStr)&& !TextUtils.isEmpty(endDateStr)&&startDateStr.equals(endDateStr))
            openUrl("开始和结束时间不能相同！");

        else if(!TextUtils.isEmpty(startDateStr)&& !TextUtils.isEmpty(endDateStr)&& DateUtil.isAfter(startDateStr,endDateStr)){
            LogUtil.showToast(context, "结束时间不能小于开始时间！");
            return;
        }

        else if (!TextUtils.isEmpty(startDateStr)&&DateUtil.isAfter(startDateStr,DateUtil.getCurrentTime())) {
            LogUtil.showToast(context, "开始时间不能大于等于当前时间！");
            return;
        }else if(!TextUtils.isEmpty(endDateStr)&&DateUtil.isAfter(endDateStr,DateUtil.getCurrentTime())) {
            LogUtil.showToast(context, "结束时间得大于开始时间且小于等于当前时间！");
            return;
        } else{
            // The keyword and both dates are stored on the shared parameters, so a later load-more
            // refresh can repeat this search.
            requestParams.setAndsen(query);
            requestParams.setSt(startDateStr);
            requestParams.setEt(endDateStr);
            presenter.showSearchResultsWithParams(results, requestParams);
        }
    }
     /**
      * Maps the host's search type to a channel id, for example 100012 gives "209371". Any type not
      * listed gives "230916".
      */
     private String channelIdFor(int searchType){

        String channId="230916";
        if(searchType == 100010)
            channId="251708";
        else if(searchType == 100012)
            channId="209371";
        else if(searchType == 100013)
            channId="254557";
        return  channId;

    }


    /**
     * Exactly one of the list and the no-result text is visible afterwards.
     */
    private void setResultVisible(boolean result) {
        if (result) {
            refreshListView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
        } else {
            refreshListView.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With addMore true, the stored search is repeated only if a keyword has been stored, so
     * pulling up before any search sends nothing. With addMore false, showSearchResults gets the
     * list alone, without the stored parameters.
     */
    protected PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(final boolean addMore) {
            if (addMore) {
                if (presenter != null) {
                    if (!TextUtils.isEmpty(requestParams.getAndsen())) {
                        presenter.showSearchResultsWithParams(results, requestParams);
                    }
                }
            } else {
                if (presenter != null) {
                    presenter.showSearchResults(results);
                }
            }
        }
    };


    @Override
    protected void initData() {
        // This list object is the one the adapter shows and that doSearch and the refresh listener
        // pass to the presenter. Replacing it would cut the adapter off from later results.
        results = new ArrayList<>();
        adapter = new SearchAllAdapter(context);
        adapter.setItems(results);
        listView.setAdapter(adapter);

        requestParams = new SearchRequestParameters();

        // requestParams must exist before this line because the presenter receives it at
        // construction.
        presenter = new SearchAllPresenter(gson,this, context, requestParams, requestQueue);
    }

    @Override
    public void notifyDataChanged() {
        stopRefreshing();
        // An empty list shows the no-result text. A null list falls to the else branch and keeps
        // the list visible.
        if (results != null && results.size() == 0) {
            setResultVisible(false);
        } else {
            setResultVisible(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoginError(String errorMsg) {
        // Shows the message, or the default when it is empty, ends any refresh animation and hides
        // the list.
        openUrl(errorMsg);
        stopRefreshing();
        setResultVisible(false);
    }

    @Override
    public void openUrl(String errorMsg) {
        // A null or empty message becomes the default no-results text.
        errorMsg = TextUtils.isEmpty(errorMsg) ? "暂无搜索结果" : errorMsg;
        LogUtil.showToast(context, errorMsg);
    }

    @Override
    public void hideLoading() {
        showProgressDialog();
    }

    @Override
    public void showLoading() {
        dismissProgressDialog();
    }

    protected void stopRefreshing() {
        // Acts only while a refresh is in progress, so calls with no refresh running leave the
        // view unchanged.
        if (refreshListView != null && refreshListView.isRefreshing()) {
            refreshListView.setRefreshing(false);
            refreshListView.onRefreshComplete();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null row is ignored rather than opened.
            SearchAll searchAll = results.get(position);
            if (searchAll != null) {
                openDetail(searchAll);
            }
        }
    };

    private void openDetail(SearchAll searchAll) {
        Bundle bundle = new Bundle();
        // The row's channel root picks the detail screen and bean type, and any other root opens
        // nothing. equals is called on the literal, so a null root simply matches none.
        if ("1445".equals(searchAll.getChannelRoot())) {
            bundle.putString("key_title", "新闻");
            NewsItem newsItem = toNewsItem(searchAll);
            bundle.putParcelable("key_news_bean", newsItem);
            // The news screen is started from context. The other two are started from activity
            // with an animated start.
            IntentHelper.startActivityWithExtras(context,NewsDetailActivity.class,bundle);
        }else if("2562".equals(searchAll.getChannelRoot())){
            bundle.putString("key_title", "公开");
            PublicSecondSectionsListItem publicItem = toPublicItem(searchAll);
            bundle.putParcelable("key_public_bean", publicItem);
            IntentHelper.startActivityWithExtrasAnim(activity,PublicDetailActivity.class,bundle);

        }else if("3812".equals(searchAll.getChannelRoot())){
            bundle.putString("key_title", "办事");
            ServiceSecondSectionsListSubItem serviceItem = toServiceItem(searchAll);
            bundle.putParcelable("KEY_SERVICE_SUB_BEAN", serviceItem);
            IntentHelper.startActivityWithExtrasAnim(activity,ServiceDetailActivity.class,bundle);
        }
    }

    /**
     * Only the title, app URL and creation time are copied. The other two converters copy the same
     * three fields into their own bean types.
     */
    private NewsItem toNewsItem(SearchAll searchAll) {
        NewsItem item = new NewsItem();
        item.setNewsTitle(searchAll.getDocTitle());
        item.setNewsUrl(searchAll.getAppUrl());
        item.setNewsTime(searchAll.getCrTime());
        return item;
    }

    private PublicSecondSectionsListItem toPublicItem(SearchAll searchAll) {
        PublicSecondSectionsListItem item = new PublicSecondSectionsListItem();
        item.setDocTitle(searchAll.getDocTitle());
        item.setDetailURL(searchAll.getAppUrl());
        item.setCrTime(searchAll.getCrTime());
        return item;

    }
    private ServiceSecondSectionsListSubItem toServiceItem(SearchAll searchAll){
        ServiceSecondSectionsListSubItem item=new ServiceSecondSectionsListSubItem();
        item.setSubServiceTitle(searchAll.getDocTitle());
        item.setSubServiceURL(searchAll.getAppUrl());
        item.setCreateTime(searchAll.getCrTime());
        return item;

    }
}
