/*
 * Declares POST and GET JSON calls that take a callback, URL, JSON body and header map, together
 * with the inherited CacheStore cache operations.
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
public interface JsonRequestApi extends CacheStore {

    void postJsonWithHeaders(ResponseCallback callback, String url, JSONObject json, Map<String, String> headers);

    void getJsonWithHeaders(ResponseCallback callback, String url, JSONObject json, Map<String, String> headers);
}
