/*
 * Declares three request calls that each take only a response callback and a URL.
 */
package com.evdalix.caac.model.source;

import com.evdalix.caac.callback.ResponseCallback;

public interface SimpleRequestApi {

    void sendPlainRequest(ResponseCallback callback, String url);

    void sendCachedRequest(ResponseCallback callback, String url);

    void sendRetryRequest(ResponseCallback callback, String url);
}
