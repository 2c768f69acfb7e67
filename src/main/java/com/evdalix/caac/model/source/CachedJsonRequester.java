/*
 * Forwards JSON requests and cache calls to a single VolleyApi, the VolleyRequester singleton
 * obtained on the first getInstance call. The POST and GET methods differ only in the Volley
 * method constant they pass on; the JSON body, headers and callback go through unchanged.
 * saveCache, getCache and deleteCache delegate by cache type key.
 */
package com.evdalix.caac.model.source;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.bean.Cache;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description: JSON requests with headers, sent through VolleyRequester, and the cache of their
 * replies.
 */
public class CachedJsonRequester implements JsonRequestApi {

    /**
     * Singleton access.
     */
    private static CachedJsonRequester instance;

    /**
     * Set once in the constructor; every method forwards to it.
     */
    private VolleyApi volleyApi;

    private CachedJsonRequester(VolleyApi volleyApi) {
        this.volleyApi = volleyApi;
    }

    /**
     * The first call's queue and context fix the instance, and later arguments are ignored.
     */
    public static CachedJsonRequester getInstance(Context context, RequestQueue requestQueue) {
        if (instance == null) {
            // The context and queue, null included, are handed on unchanged to
            // VolleyRequester.getInstance on this first call.
            instance = new CachedJsonRequester(VolleyRequester.getInstance(context, requestQueue));
        }
        return instance;
    }

    @Override
    public void postJsonWithHeaders(ResponseCallback callback, String url, JSONObject json, Map<String, String> headers) {
        // The GET method below is identical apart from this constant, so both share the callback
        // delivery and header handling of VolleyApi.
        volleyApi.sendJsonRequestWithMethod(Request.Method.POST, callback, url, json, headers);
    }

    @Override
    public void getJsonWithHeaders(ResponseCallback callback, String url, JSONObject json, Map<String, String> headers) {
        volleyApi.sendJsonRequestWithMethod(Request.Method.GET, callback, url, json, headers);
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
