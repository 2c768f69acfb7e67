/*
 * Loads flight-weather information and shows the first entry in a WeatherView. loadWeather posts
 * to the weather URL and parses the answer with parseWeather. A non-empty answer is saved under
 * TYPE_WEATHER; when the answer yields nothing, that cached copy is used instead. The view then
 * gets either weathers.get(0) or an error text. readCache parses the model's cached text with the
 * same parser.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.androidapp.helpers.LogHelper;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.Weather;
import com.evdalix.caac.bean.WeatherBean;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.bean.Cache;
import com.evdalix.caac.model.source.VolleyRequester;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 天气信息界面
 */
public class WeatherPresenter implements Clearable {
    public static final String TAG = WeatherPresenter.class.getSimpleName(); // 日志标签
    private Context context; // 上下文对象
    private Gson gson; // JSON解析
    private com.evdalix.caac.view.WeatherView view; // 天气界面接口
    private com.evdalix.caac.model.source.VolleyApi model; // 模型层对象

    /**
     * 构造函数
     *
     * @param view 界面接口
     */
    public WeatherPresenter(com.evdalix.caac.view.WeatherView view, Gson gson, Context context, RequestQueue queue) {
        this.view = view;
        this.gson = gson;
        this.context = context;
        this.model = VolleyRequester.getInstance(context, queue);
    }

    /**
     * 保存缓存为参数Cache对象
     *
     * @param response : JSON数据
     * @param key : JSON数据的标识
     */
    public void saveCache(String response, String key) {
        // Called only with the raw text of a non-empty answer, so an empty response never replaces
        // a good cached one.
        model.saveCache(response, key);
    }

    /**
     * 根据标识查询数据库缓存为List列表数据
     *
     * @param title : 缓存标识
     * @return 天气列表 List<Weather>
     */
    public List<Weather> readCache(String title) {
        try {
            // A missing entry, empty content, bad JSON or a Gson failure all end in an empty list,
            // which loadWeather turns into the error text.
            Cache cache = model.getCache(title);
            if (null != cache && !TextUtils.isEmpty(cache.getContent())) {
                return parseWeather(new JSONObject(cache.getContent()));
            }
        } catch (Exception e) {
            LogHelper.logException(TAG, e);
        }
        return new ArrayList<>();
    }

    /**
     * 请求并显示天气信息
     */
    @Override
    public void loadWeather() {
        // Loading is hidden first and shown again on every completion path. The request is a POST
        // to the weather URL.
        view.hideLoading();
        // 构建请求响应对象
        ResponseCallback listener = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // 校验数据
                List<Weather> weathers = parseWeather(response);
                if (null == weathers || weathers.size() == 0) {   // 无数据时从缓存中获取
                    weathers = readCache("TYPE_WEATHER");
                } else {
                    saveCache(response.toString(), "TYPE_WEATHER");
                }
                if (null != weathers && weathers.size() > 0) {
                    // Only the first entry is shown; any further entries in returnData are parsed
                    // and cached but not displayed.
                    view.showWeather(weathers.get(0));
                } else {
                    view.showWeatherError("网络有误请稍后再试！");
                }
                view.showLoading();
            }
            @Override
            public void onError(Exception e) {
                // Unlike the empty-data case, a request failure does not fall back to the cache.
                view.showWeatherError(e.getMessage());
                view.showLoading();
            }
        };
        // 发送请求获取天气信息
        model.sendStringRequest(Request.Method.POST, listener, ApiUrls.flightWeatherUrl, null);
    }

    /**
     * 解析参数JSON数据
     *
     * @param response : JSONObject数据
     * @return Weather列表
     */
    private List<Weather> parseWeather(JSONObject response) {
        // Never returns null: the result is an empty list when the response or its returnData is
        // missing or empty.
        List<Weather> weatherList = new ArrayList<>();
        if (null != response && !TextUtils.isEmpty(response.toString())) {
            WeatherBean bean = gson.fromJson(response.toString(), WeatherBean.class);
            if (null != bean && null != bean.getReturnData() && bean.getReturnData().size() > 0) {
                weatherList = bean.getReturnData();
                // 丢弃不完整数据
                Weather lastItem = weatherList.get(weatherList.size() - 1);
                // The last entry is dropped only when both content and title are empty. Example:
                // two entries whose second is blank leave one, and that first entry is shown. A
                // single blank entry leaves an empty list, so the cache is tried.
                if (TextUtils.isEmpty(lastItem.getContent()) && TextUtils.isEmpty(lastItem.getTitle())) {
                    weatherList.remove(lastItem);
                }
            }
        }
        return weatherList;
    }

}
