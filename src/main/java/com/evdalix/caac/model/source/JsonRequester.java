package com.evdalix.caac.model.source;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evdalix.caac.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * GETs JSON pages. Requests go straight to the queue, so any thread may call, the IntentService
 * worker included; the callbacks run on the main thread.
 */
public class JsonRequester implements SimpleRequestApi {

    private RequestQueue requestQueue;

    public JsonRequester(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * Bypasses Volley's response cache.
     */
    @Override
    public void sendPlainRequest(ResponseCallback callback, String url) {
        requestQueue.add(createRequest(callback, url).setShouldCache(false));
    }

    /**
     * May be answered from Volley's response cache while the server's cache headers allow it.
     */
    @Override
    public void sendCachedRequest(ResponseCallback callback, String url) {
        requestQueue.add(createRequest(callback, url));
    }

    /**
     * Tries up to three more times, each with a longer timeout, before reporting the error.
     */
    @Override
    public void sendRetryRequest(ResponseCallback callback, String url) {
        requestQueue.add(createRequest(callback, url).setShouldCache(false)
                .setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 3, 2f)));
    }

    private Request<JSONObject> createRequest(final ResponseCallback callback, String url) {
        return new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                });
    }
}
