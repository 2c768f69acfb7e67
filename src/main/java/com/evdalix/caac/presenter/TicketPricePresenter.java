/*
 * Queries ticket prices page by page through VolleyApi.sendJsonRequestWithHeaders, posting
 * params.convertToJSONObject to the fare search URL and appending parsed rows to the caller's
 * list. pageIndex starts from the page index already held in params. After every successful reply
 * it is incremented and written back into params, so each call asks for the next page. maxPage is
 * recomputed whenever a reply with rows is parsed, and outcomes go to the PasswordView callbacks.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.androidapp.helpers.DateUtils;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.QueryTicketPriceRequestParameters;
import com.evdalix.caac.bean.SearchTicketPriceAll;
import com.evdalix.caac.bean.SearchTicketPriceBean;
import com.evdalix.caac.bean.SearchTicketPriceItem;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.VolleyApi;
import com.evdalix.caac.model.source.VolleyRequester;
import com.evdalix.caac.view.PasswordView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TicketPricePresenter implements TicketPriceView {

    public static final String logTag = TicketPricePresenter.class.getSimpleName();
    private PasswordView view;
    private Context context;
    private Gson gson;
    private VolleyApi searchApi;
    private QueryTicketPriceRequestParameters params;
    private int pageIndex;
    /**
     * Zero until a reply with rows is parsed; showMoreTicketPrices compares pageIndex against it.
     */
    private int maxPage;

    public TicketPricePresenter(Gson gson, PasswordView view, Context context, RequestQueue requestQueue, QueryTicketPriceRequestParameters params) {
        this.gson = gson;
        this.view = view;
        this.context = context;
        this.params = params;
        searchApi = VolleyRequester.getInstance(context, requestQueue);
        // pageIndex mirrors params: if params holds page index k, the first successful reply sets
        // both to k+1.
        pageIndex = LogUtil.parseInt(params.getPageIndex());
    }

    @Override
    public void showTicketPrices(final List<SearchTicketPriceItem> list) {
        view.hideLoading();

        if (params == null || list == null) {
            view.showLoading();
            view.showPasswordError("查询失败，请核对查询条件！");
            return;
        }

        searchApi.sendJsonRequestWithHeaders(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Advanced before parsing, so even an empty reply moves the next request on by one
                // page.
                pageIndex++;
                params.setPageIndex(pageIndex + "");
                // Appends rather than replaces, so a repeated call adds to the rows already in the
                // list.
                list.addAll(parseTickets(jsonObject));

                if (list.size() > 0) {
                    view.resetPassword();
                } else {
                    view.showPasswordError("查询失败，请核对后查询！");
                }

                view.showLoading();
            }

            @Override
            public void onError(Exception e) {
                view.showPasswordError(e.getMessage());
                view.showLoading();
            }
        }, ApiUrls.fareSearchUrl, params.convertToJSONObject(), null);
    }

    @Override
    public void showMoreTicketPrices(final List<SearchTicketPriceItem> list) {
        view.hideLoading();

        // With maxPage 4 and pageIndex 5, this returns without a request; before any parsed reply,
        // maxPage is 0.
        if (pageIndex > maxPage) {
            view.openUrl("当前已是最大页！");
            view.resetPassword();
            view.showLoading();
            return;
        }

        searchApi.sendJsonRequestWithHeaders(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                pageIndex++;
                params.setPageIndex(pageIndex + "");
                list.addAll(parseTickets(jsonObject));

                if (list.size() > 0) {
                    view.resetPassword();
                } else {
                    view.showPasswordError("查询失败，请核对后查询！");
                }

                view.showLoading();
            }

            @Override
            public void onError(Exception e) {
                view.showPasswordError(e.getMessage());
                view.showLoading();
            }
        }, ApiUrls.fareSearchUrl, params.convertToJSONObject(), null);
    }

    private void computeMaxPage(int total, int pageSize) {
        maxPage = DateUtils.divideRoundUp(total, pageSize);
    }

    /**
     * Reads returnData.root. A null object, a missing returnData, or a missing or empty root gives
     * a new empty list, so the result is never null. Only the last row is checked, and it is
     * removed when both its org name and its org code are empty.
     */
    private List<SearchTicketPriceItem> parseTickets(JSONObject jsonObject) {
        LogUtil.log(logTag, jsonObject.toString());
        List<SearchTicketPriceItem> items = null;

        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
            SearchTicketPriceAll bean = gson.fromJson(jsonObject.toString(), SearchTicketPriceAll.class);
            if (bean != null && bean.getReturnData() != null) {
                SearchTicketPriceBean beanItem = bean.getReturnData();
                if (beanItem.getRoot() != null && beanItem.getRoot().size() > 0) {
                    computeMaxPage(beanItem.getTotal(), beanItem.getPageSize());
                    items = beanItem.getRoot();
                    // 去掉末尾的空条目
                    SearchTicketPriceItem item = items.get(items.size() - 1);
                    if (TextUtils.isEmpty(item.getOrgCn()) && TextUtils.isEmpty(item.getOrgCode())) {
                        items.remove(item);
                    }
                } else {
                    items = new ArrayList<>();
                }
            } else {
                items = new ArrayList<>();
            }
        } else {
            items = new ArrayList<>();
        }

        return items;
    }


}
