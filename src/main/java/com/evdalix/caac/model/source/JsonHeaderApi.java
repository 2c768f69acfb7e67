/*
 * Declares one JSON request with caller headers and a response callback, plus the type-keyed cache
 * operations it inherits from CacheStore.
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
public interface JsonHeaderApi extends CacheStore {

    void sendJsonRequestWithHeaders(ResponseCallback callback, String url, JSONObject json, Map<String, String> headers);
}
