package com.evdalix.caac.model.source;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.bean.Cache;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description: string requests whose parameters are form fields (POST) or the query string (GET);
 * the reply text is parsed as a JSON object. Requests and cache calls go through VolleyRequester.
 */
public class CachedStringRequester implements JsonMethodApi {

    private static CachedStringRequester instance;

    private VolleyApi volleyApi;

    private CachedStringRequester(VolleyApi volleyApi) {
        this.volleyApi = volleyApi;
    }

    public static CachedStringRequester getInstance(Context context, RequestQueue requestQueue) {
        if (instance == null) {
            instance = new CachedStringRequester(VolleyRequester.getInstance(context, requestQueue));
        }
        return instance;
    }

    /**
     * The json body is not sent: every caller passes null and puts its parameters in the map.
     */
    @Override
    public void sendJsonRequestWithMethod(int method, ResponseCallback callback, String url, JSONObject json, Map<String, String> params) {
        if (method == Request.Method.GET && params != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = builder.build().toString();
        }
        volleyApi.sendStringRequest(method, callback, url, params);
    }

    @Override
    public void saveCache(String content, String type) {
        volleyApi.saveCache(content, type);
    }

    @Override
    public Cache getCache(String type) {
        return volleyApi.getCache(type);
    }

    @Override
    public void deleteCache(String type) {
        volleyApi.deleteCache(type);
    }
}
