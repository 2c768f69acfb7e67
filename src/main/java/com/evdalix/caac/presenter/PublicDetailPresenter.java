/*
 * Loads the detail of one public notice by GET and hands its returnData to a PublicDetailView. The
 * query parameters come from the list item given to the constructor, are turned into a map by
 * toParamMap, and the reply is parsed with Gson in parseDetail. hideLoading is called before the
 * request, and showLoading after each reply.
 */
package com.evdalix.caac.presenter;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.bean.PublicDetailBean;
import com.evdalix.caac.bean.PublicSecondSectionsListItem;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.CachedStringRequester;
import com.evdalix.caac.model.source.JsonMethodApi;
import com.evdalix.caac.model.bean.Params;
import com.evdalix.caac.view.PublicDetailView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PublicDetailPresenter implements ErrorMessageView {
    public static final String DETAIL_TAG = PublicDetailPresenter.class.getSimpleName();
    private Gson gson;
    private JsonMethodApi model;
    private PublicDetailView view;
    private PublicSecondSectionsListItem listItem;

    public PublicDetailPresenter(Context context, Gson gson, RequestQueue queue, PublicDetailView view, PublicSecondSectionsListItem listItem) {
        this.gson = gson;
        this.model = CachedStringRequester.getInstance(context, queue);
        this.view = view;
        this.listItem = listItem;
    }

    @Override
    public void loadPublicDetail(String url) {
        LogUtil.log(DETAIL_TAG, "url:" + url);
        view.hideLoading();
        // A reply that fails to parse or has no returnData shows nothing; the view only gets the
        // showLoading call.
        model.sendJsonRequestWithMethod(Request.Method.GET, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                PublicDetailBean bean = parseDetail(result);
                if (bean != null && bean.getReturnData() != null) {
                    view.showPublicDetail(bean.getReturnData());
                }
                view.showLoading();
            }

            @Override
            public void onError(Exception e) {
                view.showLoading();
                // On failure an empty message is shown, after showLoading.
                view.showPublicError("");
            }
        }, url, null, toParamMap(listItem.getDetailURLParams()));
    }

    /**
     * A null or empty list gives an empty map, and a parameter name that appears twice keeps its
     * last value.
     */
    private Map<String, String> toParamMap(List<Params> list) {
        Map<String, String> result = new HashMap<>();
        if (list != null && list.size() > 0) {
            for (Params p : list) {
                result.put(p.getParamName(), p.getParamValue());
            }
        }
        return result;
    }

    private PublicDetailBean parseDetail(JSONObject result) {
        PublicDetailBean bean = null;
        if (result == null) {
            bean = null;
        } else {
            LogUtil.log(DETAIL_TAG, "convertToPublicDetailBean:=======" + result.toString());
            try {
                // If Gson throws, the stack trace is printed and bean stays null, so the caller
                // treats the reply like one without data.
                bean = gson.fromJson(result.toString(), PublicDetailBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }
}
