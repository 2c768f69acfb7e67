/*
 * Sends Volley requests for a ResponseCallback and forwards cache operations to the
 * CacheRepository singleton, as one lazily created shared instance. Each request method posts a
 * Runnable to a Handler on the calling thread, builds the request there and adds it to the
 * caller-supplied RequestQueue. Success hands the callback a JSONObject; on failure, network and
 * no-connection errors are replaced by one generic VolleyError with a fixed message before
 * onError. The JsonAsyncApi methods reuse the POST and method-based requests.
 */
package com.evdalix.caac.model.source;

import android.content.Context;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.androidapp.helpers.LogHelper;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.bean.Cache;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Encapsulate network traffic.
 */
public class VolleyRequester implements VolleyApi, JsonAsyncApi, JsonHeaderApi {

    /**
     * Log tag for exceptions raised while posting requests.
     */
    public static final String TAG = VolleyRequester.class.getSimpleName();

    /**
     * Singleton access.
     */
    private static VolleyRequester instance;

    private RequestQueue requestQueue;

    /**
     * Backing store for the cache operations, always the CacheRepository singleton passed in by
     * getInstance.
     */
    private CacheStore cacheStore;

    private VolleyRequester(RequestQueue requestQueue, CacheStore cacheStore) {
        this.requestQueue = requestQueue;
        this.cacheStore = cacheStore;
    }

    /**
     * Only the first call's context and queue are used; later calls return that instance and
     * ignore their arguments.
     */
    public static VolleyRequester getInstance(Context context, RequestQueue requestQueue) {
        if (instance == null) {
            instance = new VolleyRequester(requestQueue, CacheRepository.getInstance(context));
        }
        return instance;
    }

    @Override
    public void sendJsonRequestWithHeaders(final ResponseCallback callback, final String url, final JSONObject json, final Map<String, String> headers) {
        // The catch covers only Handler creation and posting, for example on a calling thread
        // without a Looper; the request is then never sent and the callback never runs.
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The method is fixed to POST; sendJsonRequestWithMethod builds the same
                    // request with a method chosen by the caller.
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
                                    // Only network and no-connection errors become the generic
                                    // message; timeouts, server and parse errors reach the
                                    // callback unchanged.
                                    if (error instanceof NetworkError  || error instanceof NoConnectionError) {
                                        error = new VolleyError("网络有误，请稍后重试！");
                                    }
                                    callback.onError(error);
                                }
                            }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // A null map falls back to Volley's default headers; a non-null map
                            // replaces them entirely rather than adding to them.
                            return headers != null ? headers : super.getHeaders();
                        }
                    };
                    requestQueue.add(jsonRequest);
                }
            });
        } catch (Exception e) {
            LogHelper.logException(TAG, e);
        }
    }

    @Override
    public void sendJsonRequestWithMethod(final int method, final ResponseCallback callback, final String url, final JSONObject json, final Map<String, String> headers) {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // method is one of Volley's Request.Method constants; getJsonAsync passes GET.
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, json,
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
                                    if (error instanceof NetworkError  || error instanceof NoConnectionError) {
                                        error = new VolleyError("网络有误，请稍后重试！");
                                    }
                                    callback.onError(error);
                                }
                            }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return headers != null ? headers : super.getHeaders();
                        }
                    };
                    requestQueue.add(jsonRequest);
                }
            });
        } catch (Exception e) {
            LogHelper.logException(TAG, e);
        }
    }

    @Override
    public void sendStringRequest(final int method, final ResponseCallback callback, final String url, final Map<String, String> params) {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The reply is taken as text and parsed into a JSONObject here, so the
                    // callback sees the same type as for the JSON requests.
                    StringRequest stringRequest = new StringRequest(method, url,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    handleSuccess(response);
                                }
                                public void handleSuccess(String response) {
                                    try {
                                        // A body that is not a JSON object, such as plain "OK",
                                        // throws JSONException and is reported through onError
                                        // instead of onSuccess, so the callback receives exactly
                                        // one of the two.
                                        callback.onSuccess(new JSONObject(response));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callback.onError(e);
                                    }
                                }
                            },
                            new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (error instanceof NetworkError  || error instanceof NoConnectionError) {
                                        error = new VolleyError("网络有误，请稍后重试！");
                                    }
                                    callback.onError(error);
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Volley form-encodes these params into the body for methods that send
                            // one, such as POST; the map is returned as given, and a null map
                            // means no body.
                            return params;
                        }
                    };
                    requestQueue.add(stringRequest);
                }
            });
        } catch (Exception e) {
            LogHelper.logException(TAG, e);
        }
    }

    /**
     * JsonAsyncApi's POST: the same request as sendJsonRequestWithHeaders.
     */
    @Override
    public void postJsonAsync(ResponseCallback callback, String url, JSONObject json, Map<String, String> headers) {
        sendJsonRequestWithHeaders(callback, url, json, headers);
    }

    @Override
    public void getJsonAsync(ResponseCallback callback, String url, JSONObject json, Map<String, String> headers) {
        // GET with the given JSON and headers through the method-based request, so errors are
        // mapped the same way as for the other calls.
        sendJsonRequestWithMethod(Request.Method.GET, callback, url, json, headers);
    }

    @Override
    public void saveCache(String content, String type) {
        // The row for type is deleted here and the store's saveCache then writes the new content,
        // leaving one row for that type.
        deleteCache(type);
        cacheStore.saveCache(content, type);
    }

    @Override
    public Cache getCache(String type) {
        // Reads and deletes go straight to the backing store with no extra logic.
        return cacheStore.getCache(type);
    }

    @Override
    public void deleteCache(String type) {
        cacheStore.deleteCache(type);
    }
}
