/*
 * Reports a request's outcome: a JSONObject on success, or an Exception.
 */
package com.evdalix.caac.callback;

import org.json.JSONObject;

public interface ResponseCallback {
    //请求返回结果
    void onSuccess(JSONObject result);

    //请求返回出现异常
    void onError(Exception e);
}
