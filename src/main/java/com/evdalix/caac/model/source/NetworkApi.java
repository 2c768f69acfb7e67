package com.evdalix.caac.model.source;

import com.evdalix.caac.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Description: APIs of volley request.
 */
public interface NetworkApi {

    /*
     * Basic POST request supported.
     */
    void sendJsonRequest(ResponseCallback callback, String url, JSONObject json);

    /**
     * Save cache to database.
     */
    void saveCache(String content, String type);
}
