/*
 * Runs a keyword search over messages, with a category radio choice and an optional date range.
 * The view is inflated once. initViews wires the widgets, then initData creates the message list
 * shared by MessageAdapter and the presenter, plus the request parameters. doSearch and the
 * pull-to-refresh listener fill the parameters and pass them, with the list, to the presenter. The
 * ServiceView callbacks stop the refresh, choose between the list and the no-result text, and
 * redraw the adapter.
 */
package com.evdalix.caac.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidapp.helpers.DateUtil;
import com.androidapp.helpers.LogUtil;
import com.androidapp.mypulltorefresh.PullToRefreshBase;
import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.R;
import com.evdalix.caac.adapter.MessageAdapter;
import com.evdalix.caac.bean.MessageItem;
import com.evdalix.caac.bean.MessageRequestParameters;
import com.evdalix.caac.customewidget.DateTimeOnClick;
import com.evdalix.caac.view.ServiceView;
import com.evdalix.caac.presenter.MessagePresenterImpl;
import com.evdalix.caac.presenter.MessageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchMessage extends BaseFragment implements ServiceView {

    private static final String TAG = FragmentSearchMessage.class.getSimpleName();

    protected MessageAdapter adapter;
    private MessageView presenter;
    private MessageRequestParameters requestParams;

    /**
     * The same list object is bound to the adapter and passed to the presenter in every request.
     */
    List<MessageItem> messages;
    private View                               contentView;
    private ListView                           listView;
    private PullToRefreshListView refreshListView;
    private RadioButton allRadio, consultRadio, suggestRadio, commentRadio, adviceRadio;
    /**
     * The most recently checked category radio, kept so it can be unchecked when another one is
     * chosen.
     */
    private RadioButton selectedRadio;
    private TextView startTimeView, endTimeView, noResultView;
    private Button searchButton;
    SearchView searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once. Recreated views reuse this tree, so results and entered text are kept.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_search_message, container, false);
            initViews(contentView);
            initData();
        }
        // A reused view may still sit in its old parent. It is removed because Android refuses to
        // add a view that already has a parent.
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
        noResultView = (TextView) contentView.findViewById(R.id.no_result);
        allRadio = (RadioButton) contentView.findViewById(R.id.search_message_all);
        consultRadio = (RadioButton) contentView.findViewById(R.id.search_message_consult);
        suggestRadio = (RadioButton) contentView.findViewById(R.id.search_message_suggest);
        commentRadio = (RadioButton) contentView.findViewById(R.id.search_message_comment);
        adviceRadio = (RadioButton) contentView.findViewById(R.id.search_message_offer_advice_and_suggestions);
        startTimeView = (TextView) contentView.findViewById(R.id.search_start_time);
        endTimeView = (TextView) contentView.findViewById(R.id.search_end_time);

        startTimeView.setOnClickListener(new DateTimeOnClick(startTimeView, 1, getActivity()));
        endTimeView.setOnClickListener(new DateTimeOnClick(endTimeView, 1, getActivity()));
        
        // All five radios share one listener, which keeps a single selection by hand through
        // selectRadio.
        allRadio.setOnCheckedChangeListener(checkListener);
        consultRadio.setOnCheckedChangeListener(checkListener);
        suggestRadio.setOnCheckedChangeListener(checkListener);
        commentRadio.setOnCheckedChangeListener(checkListener);
        adviceRadio.setOnCheckedChangeListener(checkListener);

        searchView.setIconifiedByDefault(false);
        searchView.setIconified(true);
        // The submit button is hidden. The keyboard submit action and searchButton both call
        // doSearch.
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
                // getQuery() returns a CharSequence. Concatenating "" gives the String that
                // doSearch checks for emptiness.
                doSearch(searchView.getQuery() + "");
            }
        });


    }

    /**
     * An empty keyword only shows a toast. Otherwise the dates are validated, and the keyword and
     * dates are stored and the request is sent only when every check passes.
     */
    private void doSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            LogUtil.showToast(context, "请输入关键字！");
            return;
        }

        // The keyboard is hidden and focus is cleared even when a date check below rejects the
        // search.
        if (searchView != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            searchView.clearFocus();
        }


        String startDateStr = LogUtil.getText(startTimeView);
        String endDateStr = LogUtil.getText(endTimeView);

        // Each check runs only when its date text is non-empty, so a blank start or end date
        // passes through and is stored as it is. Example: a start and end with the same text stop
        // here with a toast.
        if (!TextUtils.isEmpty(startDateStr) && !TextUtils.isEmpty(endDateStr) && startDateStr.equals(endDateStr)) {
            LogUtil.showToast(context, "开始时间和结束时间不能一样！");
            return;
        } else if (!TextUtils.isEmpty(startDateStr) && !TextUtils.isEmpty(endDateStr) && DateUtil.isAfter(startDateStr, endDateStr)) {
            LogUtil.showToast(context, "结束时间不能小于开始时间！");
            return;
        } else if (!TextUtils.isEmpty(startDateStr) && DateUtil.isAfter(startDateStr, DateUtil.getCurrentTime())) {
            LogUtil.showToast(context, "开始时间不能大于等于当前时间！");
            return;
        } else if (!TextUtils.isEmpty(endDateStr) && DateUtil.isAfter(endDateStr, DateUtil.getCurrentTime())) {
            LogUtil.showToast(context, "结束时间得大于开始时间且小于等于当前时间！");
            return;
        } else {
            // Stored on the reused parameters object. getInfoMess later decides whether load-more
            // repeats the search.
            requestParams.setInfoMess(query);
            requestParams.setStartDateStr(startDateStr);
            requestParams.setEndDateStr(endDateStr);
            presenter.showMessagesWithParams(messages,requestParams);
        }
    }

    @Override
    protected void initData() {
        messages = new ArrayList<>();
        adapter = new MessageAdapter(context);
        adapter.setMessages(messages);
        listView.setAdapter(adapter);

        // The presenter is built before requestParams exists. It receives the parameters only per
        // call, through showMessagesWithParams.
        presenter = new MessagePresenterImpl(context, gson, this, requestQueue);

        requestParams = new MessageRequestParameters();
    }

    /**
     * Unchecks the previously selected radio, then records the new one. On the first call there is
     * nothing to uncheck.
     */
    private void selectRadio(RadioButton radioButton) {
        if (selectedRadio != null) {
            // setChecked(false) fires the shared listener again with isChecked false, and the
            // listener ignores that.
            selectedRadio.setChecked(false);
        }
        selectedRadio = radioButton;
    }

    private void setResultVisible(boolean result) {
        if (result) {
            refreshListView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
        } else {
            refreshListView.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
        }
    }

    protected PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(final boolean addMore) {
            // Load-more repeats the last stored search, but only once a keyword has been stored. A
            // plain refresh calls showMessages with the list alone.
            if (addMore) {
                if (presenter != null) {
                    if (!TextUtils.isEmpty(requestParams.getInfoMess())) {
                        presenter.showMessagesWithParams(messages, requestParams);
                    }
                }
            } else {
                if (presenter != null) {
                    presenter.showMessages(messages);
                }
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a newly checked button matters. Unchecks, including those made by
                    // selectRadio, are ignored, and IDs not listed leave the selection unchanged.
                    if (isChecked)
                        switch (buttonView.getId()) {
                            case R.id.search_message_all:
                                selectRadio(allRadio);
                                break;
                            case R.id.search_message_consult:
                                selectRadio(consultRadio);
                                break;
                            case R.id.search_message_suggest:
                                selectRadio(suggestRadio);
                                break;
                            case R.id.search_message_comment:
                                selectRadio(commentRadio);
                                break;
                            case R.id.search_message_offer_advice_and_suggestions:
                                selectRadio(adviceRadio);
                                break;

                        }

                }
            };

    @Override
    public void showServiceList() {
        stopRefreshing();
        // An empty list shows the no-result text. A null list keeps the list visible.
        if (messages != null && messages.size() == 0) {
            setResultVisible(false);
        } else {
            setResultVisible(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showServiceError(String errorMsg) {
        // Shows the message, or the default when it is empty, ends the refresh and hides the list.
        openUrl(errorMsg);
        stopRefreshing();
        setResultVisible(false);
    }

    @Override
    public void openUrl(String errorMsg) {
        // A null or empty message falls back to the default no-results text.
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
        // Acts only while a refresh is running, so other calls leave the view unchanged.
        if (refreshListView != null && refreshListView.isRefreshing()) {
            refreshListView.setRefreshing(false);
            refreshListView.onRefreshComplete();
        }
    }
}
