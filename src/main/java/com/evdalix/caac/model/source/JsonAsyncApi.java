/*
 * Declares asynchronous POST and GET JSON calls, each taking a response callback, URL, JSON body
 * and header map, on top of the cache operations inherited from CacheStore.
 */
package com.evdalix.caac.model.source;

import com.evdalix.caac.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 * Description: APIs of http json request.
 *
 */
public interface JsonAsyncApi extends CacheStore {

    void postJsonAsync(ResponseCallback callback, String url, JSONObject json, Map<String, String> headers);

    void getJsonAsync(ResponseCallback callback, String url, JSONObject json, Map<String, String> headers);
}
