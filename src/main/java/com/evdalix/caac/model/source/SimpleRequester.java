/*
 * Sends body-less POST requests through a caller-supplied Volley RequestQueue and hands the JSON
 * reply or Volley error to a ResponseCallback. One instance is kept statically and reused.
 */
package com.evdalix.caac.model.source;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.androidapp.helpers.LogHelper;
import com.evdalix.caac.callback.ResponseCallback;

import org.json.JSONObject;

public class SimpleRequester implements SimpleApi {

    /**
     * Singleton access.
     */
    private static SimpleRequester instance;

    private RequestQueue requestQueue;

    private SimpleRequester(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * The queue from the first call is kept; later calls return that instance whatever queue they
     * pass.
     */
    public static SimpleRequester getInstance(Context context, RequestQueue requestQueue) {
        if (instance == null) {
            instance = new SimpleRequester(requestQueue);
        }
        return instance;
    }

    @Override
    public void sendPostRequest(final ResponseCallback callback, final String url) {
        // The try only covers creating the Handler and posting to it, such as when the calling
        // thread has no Looper; the exception is then logged and the callback never runs.
        // Exceptions inside run() happen later on the Looper thread, outside this catch.
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The null is cast to JSONObject so the constructor taking a JSON body is
                    // chosen, and the POST goes out with no body.
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null,
                            new com.android.volley.Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    handleSuccess(response);
                                }
                                public void handleSuccess(JSONObject response) {
                                    callback.onSuccess(response);
                                }
                            },
                            new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    callback.onError(error);
                                }
                            });
                    requestQueue.add(jsonRequest);
                }
            });
        } catch (Exception e) {
            LogHelper.logException(SimpleRequester.class.getSimpleName(), e);
        }
    }
}
