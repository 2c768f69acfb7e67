/*
 * Fetches the online check-in page with a POST request, turns the JSON reply into an
 * ArrivalAndDepartureItem and hands it to a DepartureListView. It keeps the last reply that had
 * data in a key-value cache so the page can still be shown when a later reply has none. refresh is
 * the entry point: its success callback tries parseCheckIn first and falls back to
 * loadCachedCheckIn, while saveCache writes through to the VolleyRequester model. The view's
 * hideLoading is called before each request, and showLoading after every reply, success or error.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.androidapp.helpers.LogHelper;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.bean.ArrivalAndDepartureBean;
import com.evdalix.caac.bean.ArrivalAndDepartureItem;
import com.evdalix.caac.model.source.VolleyApi;
import com.evdalix.caac.model.source.VolleyRequester;
import com.evdalix.caac.model.bean.Cache;
import com.evdalix.caac.view.DepartureListView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class CheckInPresenter implements RefreshView {
    public static final String CHECK_IN_TAG = WeatherPresenter.class.getSimpleName();
    private DepartureListView view;
    private Gson gson;
    private Context context;
    private VolleyApi model;

    public CheckInPresenter(DepartureListView view, Gson gson, Context context, RequestQueue queue) {
        this.view = view;
        this.gson = gson;
        this.context = context;
        // The model comes from VolleyRequester.getInstance, so both requests and cache reads and
        // writes go through whatever object that call returns for this context and queue.
        this.model = VolleyRequester.getInstance(context, queue);
    }

    /**
     * Stores the raw JSON text under key; refresh passes the whole reply, so loadCachedCheckIn can
     * later parse it with the same parseCheckIn path.
     */
    public void saveCache(String json, String key) {
        model.saveCache(json, key);
    }

    /**
     * Returns null when the cache entry is missing, empty or fails to parse.
     */
    public ArrivalAndDepartureItem loadCachedCheckIn(String key) {
        try {
            Cache cache = model.getCache(key);
            if (cache != null && !TextUtils.isEmpty(cache.getContent())) {
                // The cached text is rebuilt into a JSONObject so it goes through parseCheckIn
                // exactly like a live reply; text that is not valid JSON throws, lands in the
                // catch and yields null.
                return parseCheckIn(new JSONObject(cache.getContent()));
            }
        } catch (Exception e) {
            LogHelper.logError(CHECK_IN_TAG, e);
        }
        return null;
    }

    @Override
    public void refresh() {
        view.hideLoading();
        // POST to ApiUrls.onlineServiceUrl with null as the last argument; both callbacks end with
        // view.showLoading, so the view gets that call on every outcome.
        model.sendStringRequest(Request.Method.POST, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only a reply with data is shown and saved under "TYPE_ONLINE_CHECK_IN"; without
                // it the cached page, else the error text, is shown.
                ArrivalAndDepartureItem item = parseCheckIn(result);
                if (item == null) {
                    item = loadCachedCheckIn("TYPE_ONLINE_CHECK_IN");
                } else {
                    saveCache(result.toString(), "TYPE_ONLINE_CHECK_IN");
                }
                if (item != null) {
                    view.showDeparture(item);
                } else {
                    view.showDepartureError("网络有误请稍后再试！");
                }
                view.showLoading();
            }

            @Override
            public void onError(Exception e) {
                // A failed request shows an empty error text and does not fall back to the cache,
                // unlike a reply that carries no data.
                view.showDepartureError("");
                view.showLoading();
            }
        }, ApiUrls.onlineServiceUrl, null);
    }

    /**
     * A null response, a parse exception or a missing returnData all produce null.
     */
    private ArrivalAndDepartureItem parseCheckIn(JSONObject result) {
        try {
            // result.toString() gives the serialized JSON, which Gson maps onto
            // ArrivalAndDepartureBean; only its returnData part is handed back.
            if (result != null && !TextUtils.isEmpty(result.toString())) {
                ArrivalAndDepartureBean bean = gson.fromJson(result.toString(), ArrivalAndDepartureBean.class);
                if (bean != null && bean.getReturnData() != null) {
                    return bean.getReturnData();
                }
            }
        } catch (Exception e) {
            LogHelper.logError(CHECK_IN_TAG, e);
            return null;
        }
        return null;
    }
}
