/*
 * Performs a two-step flight search. The caller's JSON is POSTed to the token URL, and when the
 * reply's return code equals F50000, a second POST goes to a getflight URL built from the session
 * id in that reply. Its body is a signed parameter object carrying the returned token. The
 * original JSON is reparsed into SearchFlightRequestParameters, so the second request repeats the
 * same search fields. Results and errors are passed to FlightSearchView, and no state is kept
 * between calls.
 */
package com.evdalix.caac.presenter;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.SearchFilghtResultNewBean;
import com.evdalix.caac.bean.SearchFlightBean;
import com.evdalix.caac.bean.SearchFlightRequestParameters;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.VolleyApi;
import com.evdalix.caac.model.source.VolleyRequester;
import com.evdalix.caac.view.FlightSearchView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class SearchFlightPresenter implements JsonView {

    public static final String logTag = SearchFlightPresenter.class.getSimpleName();
    private VolleyApi searchApi;
    private FlightSearchView flightView;
    private Gson gson;
    private Context context;

    public SearchFlightPresenter(FlightSearchView flightView, Gson gson, Context context, RequestQueue requestQueue) {
        searchApi = VolleyRequester.getInstance(context, requestQueue);
        this.flightView = flightView;
        this.gson = gson;
        this.context = context;
    }

    /**
     * 执行机票查询请求
     */
    @Override
    public void searchFlights(final JSONObject json) {
        LogUtil.log(logTag, "executeSearchFlight========" + json.toString());
        searchApi.sendJsonRequestWithMethod(Request.Method.POST, new ResponseCallback() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                flightView.showLoading();
                // A null first reply ends the search after showLoading, without any result or
                // error callback.
                if (jsonObject != null) {
                    LogUtil.log(logTag, "jsonObject-----" + jsonObject.toString());
                    SearchFlightBean bean = gson.fromJson(jsonObject.toString(), SearchFlightBean.class);
                    // 处理查询结果
                    if (bean.getReturnCode().equals("F50000")) {
                        // The outer json is captured by the callback and reparsed here, so the
                        // second request carries the caller's original criteria.
                        final SearchFlightRequestParameters param = gson.fromJson(json.toString(), SearchFlightRequestParameters.class);
                        // The base comes from the caac.baseUrl system property, with a fixed
                        // fallback, and the path embeds the session id from the first reply.
                        final String flightUrl = System.getProperty("caac.baseUrl", "http://www.airport-info.example") + "/portal/comm/AirFlight/" + bean.getReturnData().getSessionId() + "/getflight";
                        LogUtil.log(logTag, "sessionID=======" + bean.getReturnData().getSessionId());
                        // The sign and token must be set before convertToSignedJSONObject builds
                        // the body, both for the log line and for the second request.
                        param.setSgin("Android");
                        param.setToken(bean.getReturnData().getToken());
                        flightView.hideLoading();
                        LogUtil.log(logTag, "urlstr---" + flightUrl);
                        LogUtil.log(logTag, "param.convertJsonObject---" + param.convertToSignedJSONObject().toString());
                        // 根据第一次返回的token 值进行第二次网络请求获取最终数据
                        searchApi.sendJsonRequestWithMethod(Request.Method.POST, new ResponseCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                LogUtil.log(logTag, "jsonObject2----" + response.toString());
                                flightView.showLoading();
                                if (response != null) {
                                    SearchFilghtResultNewBean resultBean = gson.fromJson(response.toString(), SearchFilghtResultNewBean.class);
                                    // Only the same return code delivers results; any other code
                                    // passes the server's returnMsg to showSearchError.
                                    if (resultBean.getReturnCode().equals("F50000")) {
                                        flightView.showSearchResult(resultBean.getReturnData());
                                    } else {
                                        LogUtil.log(logTag, "JsonObject3---" + response.toString());
                                        flightView.showSearchError(resultBean.getReturnMsg());
                                        flightView.showLoading();
                                        LogUtil.log(logTag, "ReturnMsg====" + resultBean.getReturnMsg());
                                    }
                                } else {
                                    // The second step reports a message when its reply is null;
                                    // the first step stays silent in that case.
                                    flightView.showSearchError("未查询到相应信息！");
                                }
                            }

                            @Override
                            public void onError(Exception volleyError) {
                                LogUtil.log(logTag, "failure---" + volleyError.getMessage());
                                flightView.showSearchError(volleyError.getMessage());
                                flightView.showLoading();
                            }
                        }, flightUrl, param.convertToSignedJSONObject(), null);
                    } else {
                        // Any other first-step code reports an empty error message, and no second
                        // request is sent.
                        flightView.showSearchError("");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                flightView.showSearchError(e.getMessage());
                flightView.showLoading();
            }
        }, ApiUrls.flightTokenUrl, json, null);
    }
}
