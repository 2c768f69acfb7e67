/*
 * Runs paged document searches. showSearchResultsWithParams starts a new query at page 1 and
 * replaces the caller's list, while showSearchResults appends the next page using the parameters
 * stored by that earlier call. Each request is a GET whose query string is built from
 * SearchRequestParameters.convertToMap. page and maxPage persist between calls: page is written
 * back into the parameters after loads, and maxPage is recomputed whenever a response with data is
 * parsed.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.androidapp.helpers.DateUtils;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.SearchAll;
import com.evdalix.caac.bean.SearchAllBean;
import com.evdalix.caac.bean.SearchRequestParameters;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.VolleyApi;
import com.evdalix.caac.model.source.VolleyRequester;
import com.evdalix.caac.view.LoginView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchAllPresenter implements SearchView2 {

    public static final String logTag = SearchAllPresenter.class.getSimpleName();
    private LoginView view;
    private Context context;
    private Gson gson;
    private VolleyApi searchApi;

    /**
     * Shared with the caller; setPage mutates this same object, so the page number travels in the
     * next convertToMap call.
     */
    private SearchRequestParameters parameters;
    private int page;
    /**
     * Zero until a response with data has been parsed.
     */
    private int maxPage;

    public SearchAllPresenter(Gson gson, LoginView view, Context context, SearchRequestParameters parameters, RequestQueue requestQueue) {
        this.gson = gson;
        this.view = view;
        this.context = context;
        this.parameters = parameters;
        searchApi = VolleyRequester.getInstance(context, requestQueue);
    }

    public void setParameters(SearchRequestParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * 条件查找文档
     */
    @Override
    public void showSearchResultsWithParams(final List<SearchAll> items, SearchRequestParameters params) {
        view.hideLoading();

        if (params == null || items == null) {
            view.showLoginError("查找失败");
            view.showLoading();
            return;
        }

        // After this call params and parameters are the same object, so setting the page below
        // also changes the map built for this request.
        setParameters(params);

        page = 1;
        parameters.setPage(page);
        // 向服务器发送查询
        searchApi.sendJsonRequestWithMethod(Request.Method.GET, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // 生成对应的Java对象
                items.clear();
                items.addAll(parseSearchResults(jsonObject));

                // page advances only when results arrived, so an empty first response leaves page
                // at 1.
                if (items.size() > 0) {
                    page++;
                    parameters.setPage(page);
                    view.notifyDataChanged();
                } else {
                    view.showLoginError("");
                }

                view.showLoading();
            }

            @Override
            public void onError(Exception e) {
                view.showLoginError(e.getMessage());
                view.showLoading();
            }
        }, buildUrl(ApiUrls.searchUrl, params.convertToMap()), null, null);
    }

    /**
     * 加载更多的查询结果
     */
    @Override
    public void showSearchResults(final List<SearchAll> items) {
        view.hideLoading();

        if (parameters == null || items == null) {
            view.showLoginError("查找失败");
            view.showLoading();
            return;
        }

        // Because maxPage is 0 before any parsed response, this check passes only after one has
        // set it; for example, with maxPage 5 and page 6 the method returns without a request.
        if (page > maxPage) {
            view.showLoading();
            view.notifyDataChanged();
            view.openUrl("已经是最后一页！");
            return;
        }

        // 向服务器发送查询
        searchApi.sendJsonRequestWithMethod(Request.Method.GET, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // 生成对应的Java对象
                items.addAll(parseSearchResults(jsonObject));

                // Unlike the first search, page advances even when nothing came back. The size
                // check covers the whole accumulated list, so an empty extra page still notifies a
                // change when earlier results exist.
                page++;
                parameters.setPage(page);

                if (items.size() > 0) {
                    view.notifyDataChanged();
                } else {
                    view.showLoginError("");
                }

                view.showLoading();
            }

            @Override
            public void onError(Exception e) {
                view.showLoginError(e.getMessage());
                view.showLoading();
            }
        }, buildUrl(ApiUrls.searchUrl, parameters.convertToMap()), null, null);
    }

    /**
     * 将服务器返回的查询结果转化为Java对象
     */
    private List<SearchAll> parseSearchResults(JSONObject jsonObject) {
        LogUtil.log(logTag, "==========" + jsonObject.toString());
        List<SearchAll> items = null;

        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
            SearchAllBean bean = gson.fromJson(jsonObject.toString(), SearchAllBean.class);

            // maxPage is updated only for responses with data; only the last entry is checked, and
            // it is removed when both its title and its content are empty.
            if (bean != null && bean.getReturnData() != null && bean.getReturnData().size() > 0) {
                computeMaxPage(bean.getTotal(), bean.getPageSize());

                items = bean.getReturnData();
                // 去掉末尾的空条目
                SearchAll item = items.get(items.size() - 1);
                if (TextUtils.isEmpty(item.getDocTitle()) && TextUtils.isEmpty(item.getDocContent())) {
                    items.remove(item);
                }
            } else {
                items = new ArrayList<>();
            }
        } else {
            items = new ArrayList<>();
        }

        return items;
    }

    private void computeMaxPage(String total, String pageSize) {
        maxPage = DateUtils.calcTotalPages(total, pageSize);
    }

    /**
     * Joins each entry as key=value, with ? before the first and & before the rest; for example,
     * base plus {page=2, kw=x} gives base?page=2&kw=x, in the map's iteration order. Values are
     * appended in their string form, and a null or empty map returns the base unchanged.
     */
    private String buildUrl(String urlStr, Map<String, Object> paramMap) {
        StringBuilder sb = new StringBuilder(urlStr);

        if (paramMap != null && paramMap.size() > 0) {
            int i = 0;
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                if (i == 0) {
                    sb.append("?").append(entry.getKey()).append("=").append(entry.getValue());
                } else {
                    sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                }
                i++;
            }
        }

        LogUtil.log(logTag, "=================" + sb.toString());

        return sb.toString();
    }
}
