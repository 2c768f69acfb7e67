package com.evdalix.caac.model.source;

import com.evdalix.caac.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description: APIs of volley request.
 */
public interface VolleyApi extends CacheStore {

    /**
     * Basic POST request supported.
     */
    void sendJsonRequestWithHeaders(ResponseCallback callback, String url, JSONObject json, Map<String, String> headers);

    /**
     * Basic request supported, which method and body content are specified by the caller.
     */
    void sendJsonRequestWithMethod(int method, ResponseCallback callback, String url, JSONObject json, Map<String, String> headers);

    /**
     * String Request.
     */
    void sendStringRequest(int method, ResponseCallback callback, String url, Map<String, String> params);
}
