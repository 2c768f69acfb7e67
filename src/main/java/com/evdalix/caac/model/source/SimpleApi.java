package com.evdalix.caac.model.source;

import com.evdalix.caac.callback.ResponseCallback;

/**
 * Description: APIs of volley request.
 */
public interface SimpleApi {

    /**
     * Request without a JSON body.
     */
    void sendPostRequest(ResponseCallback callback, String url);
}
