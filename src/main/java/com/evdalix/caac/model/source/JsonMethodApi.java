package com.evdalix.caac.model.source;

import com.evdalix.caac.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 * Description: APIs of http json request.
 *
 */
public interface JsonMethodApi extends CacheStore {

    /**
     * Basic request supported, which method and body content are specified by the caller.
     */
    void sendJsonRequestWithMethod(int method, ResponseCallback callback, String url, JSONObject json, Map<String, String> headers);
}
