/*
 * Fetches arrival and departure data with a POST to ApiUrls.agencyInfoUrl through VolleyApi,
 * parses the JSON reply with Gson into an ArrivalAndDepartureItem and hands it to
 * ArrivalDepartureView. A reply that parses is stored in the cache under
 * "TYPE_ARRIVAL_AND_DEPARTURE"; a reply that does not parse is replaced by the cached copy. The
 * view gets an error only when neither exists. The view's loading indicator is shown before the
 * request and hidden in both callbacks.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.androidapp.helpers.LogHelper;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.ArrivalAndDepartureBean;
import com.evdalix.caac.bean.ArrivalAndDepartureItem;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.VolleyApi;
import com.evdalix.caac.model.source.VolleyRequester;
import com.evdalix.caac.model.bean.Cache;
import com.evdalix.caac.view.ArrivalDepartureView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ArrivalAndDeparturePresenter {

    public static final String TAG = WeatherPresenter.class.getSimpleName();
    private ArrivalDepartureView view;
    private Gson gson;
    private Context context;
    private VolleyApi model;

    public ArrivalAndDeparturePresenter(ArrivalDepartureView view,
                                        Gson gson, Context context,
                                        RequestQueue requestQueue) {

        this.view = view;
        this.gson = gson;
        this.context = context;

        // The model comes from VolleyRequester.getInstance with this context and queue, and
        // saveCache and loadCache both go through it.
        model = VolleyRequester.getInstance(context, requestQueue);
    }

    public void saveCache(String data, String type) {
        model.saveCache(data, type);
    }

    /**
     * Returns null for a missing cache entry, empty content or a parse exception.
     */
    public ArrivalAndDepartureItem loadCache(String type) {

        try {
            Cache cache = model.getCache(type);

            if (cache != null) {
                String data = cache.getContent();

                if (!TextUtils.isEmpty(data))
                    return parseItem(new JSONObject(data));
            }
        } catch (Exception e) {
            LogHelper.logException(TAG, e);
        }

        return null;
    }

    public void fetchArrivalAndDeparture() {

        // Paired with the hideLoading call at the end of both onSuccess and onError, so each
        // branch must keep that call.
        view.showLoading();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                ArrivalAndDepartureItem item = parseItem(response);

                // Fallback order is the fresh reply first, then the last cached reply. The cache
                // is overwritten only by a reply that parsed to a non-null item, so a reply that
                // fails to parse leaves earlier cached data in place.
                if (item == null) {
                    item = loadCache("TYPE_ARRIVAL_AND_DEPARTURE");
                } else {
                    saveCache(response.toString(),
                            "TYPE_ARRIVAL_AND_DEPARTURE");
                }

                if (item != null)
                    view.showArrivalDeparture(item);
                else
                    view.showQueryError("\u7f51\u7edc\u6709\u8bef\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");

                view.hideLoading();
            }

            @Override
            public void onError(Exception cause) {

                // A failed request goes straight to the error view with the exception's message
                // and does not try the cache.
                view.showQueryError(cause.getMessage());
                view.hideLoading();
            }
        };

        // No request parameters are sent; the reply arrives in the callback built above.
        model.sendStringRequest(Request.Method.POST, callback,
                ApiUrls.agencyInfoUrl, null);
    }

    /**
     * Returns the bean's returnData. On null input, missing returnData or a Gson exception it
     * returns null, logging only the exception.
     */
    private ArrivalAndDepartureItem parseItem(JSONObject object) {

        try {

            if (object != null && !TextUtils.isEmpty(object.toString())) {
                ArrivalAndDepartureBean bean = gson.fromJson(object.toString(),
                        ArrivalAndDepartureBean.class);
                if (bean != null && bean.getReturnData() != null) {
                    return bean.getReturnData();
                }
            }
        } catch (Exception e) {
            LogHelper.logException(TAG, e);
            return null;
        }

        return null;
    }
}
