/*
 * Sends POST requests with a JSON body through a caller-supplied Volley RequestQueue and relays
 * the result to a ResponseCallback, while cache writes go to the CacheRepository singleton. One
 * instance is created lazily and shared.
 */
package com.evdalix.caac.model.source;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evdalix.caac.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Description: Encapsulate network traffic here.
 */
public class NetworkRequester implements NetworkApi {

    /**
     * Singleton access.
     */
    private static NetworkRequester instance;

    private RequestQueue requestQueue;

    private CacheStore cacheStore;

    private NetworkRequester(RequestQueue requestQueue, CacheStore cacheStore) {
        this.requestQueue = requestQueue;
        this.cacheStore = cacheStore;
    }

    /**
     * The queue and the context are only used on the first call; later calls return the first
     * instance even when given another queue.
     */
    public static NetworkRequester getInstance(Context context, RequestQueue requestQueue) {
        if (instance == null) {
            instance = new NetworkRequester(requestQueue, CacheRepository.getInstance(context));
        }
        return instance;
    }

    @Override
    public void sendJsonRequest(final ResponseCallback callback, final String url, final JSONObject json) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the request is built and queued on that thread's next loop turn, not
        // during this call.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, json,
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
                                // Volley errors are passed to the callback unchanged.
                                callback.onError(error);
                            }
                        });
                requestQueue.add(jsonRequest);
            }
        });
    }

    @Override
    public void saveCache(String content, String type) {
        cacheStore.saveCache(content, type);
    }
}
