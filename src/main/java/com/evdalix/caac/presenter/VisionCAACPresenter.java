/*
 * Loads the article list for one VisionCAAC column and hands it to a VisionListView. reload posts
 * to the column URL of the given SecondSection and parses the answer into VisionCAACItem objects.
 * A non-empty answer is saved to the cache under the column title; an empty one is replaced by
 * that cached copy. Then the list or an error is shown. readCache and saveCache use the same key,
 * so one entry per column holds its latest non-empty answer.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.androidapp.helpers.LogHelper;
import com.evdalix.caac.bean.VisionCAACBean;
import com.evdalix.caac.bean.VisionCAACItem;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.bean.Cache;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.model.source.VolleyRequester;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * VisionCAAC 标题列表页面
 */
public class VisionCAACPresenter implements Reloadable {
    public static final String TAG = VisionCAACPresenter.class.getSimpleName(); // 日志标签
    private Context context; // 上下文对象
    private com.evdalix.caac.view.VisionListView view; // 标题项列表接口
    /**
     * Supplies both the request URL and the cache key, each read from it on every reload.
     */
    private SecondSection section; // 二级页面列表项标题对象
    private Gson gson; // JSON解析
    private com.evdalix.caac.model.source.VolleyApi model; // 模型层对象

    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param gson    JSON解析对象
     * @param view    标题项列表接口
     * @param section 二级页面列表项标题对象
     */
    public VisionCAACPresenter(Context context, Gson gson, com.evdalix.caac.view.VisionListView view, RequestQueue queue, SecondSection section) {
        this.context = context;
        this.gson = gson;
        this.view = view;
        this.section = section;
        this.model = VolleyRequester.getInstance(context, queue);
    }

    /**
     * 请求并显示列表
     */
    @Override
    public void reload() {
        // Loading is hidden first and shown again on every completion path. The request is a POST
        // to the column URL.
        view.hideLoading();
        // 构建请求响应对象
        ResponseCallback listener = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // 校验数据
                List<VisionCAACItem> items = parseItems(response);
                // An empty parse result, including an answer whose returnData is missing, falls
                // back to the cache; only a non-empty one overwrites it.
                if (null == items || items.size() == 0) {   // 无数据时从缓存中获取
                    items = readCache(section.getColumnTitle());
                } else {
                    saveCache(response.toString(), section.getColumnTitle());
                }
                if (null != items && items.size() > 0) {
                    // The parsed list itself is handed to the view rather than copied into a list
                    // the caller owns.
                    view.showVisionList(items); // 显示列表
                } else {
                    view.showVisionError("网络有误请稍后再试！"); // 显示错误信息
                }
                view.showLoading();
            }
            @Override
            public void onError(Exception e) { // 显示错误信息
                // A request failure passes the exception message through unchanged and does not
                // consult the cache.
                view.showVisionError(e.getMessage());
                view.showLoading();
            }
        };
        // 发送请求获取列表数据
        model.sendStringRequest(Request.Method.POST, listener, section.getColumnUrl(), null);
    }

    /**
     * 保存缓存为参数Cache对象
     *
     * @param response : JSON数据
     * @param key : JSON数据的标识
     */
    public void saveCache(String response, String key) {
        model.saveCache(response, key);
    }

    /**
     * 从缓存中读取JSON数据为List<VisionCAACItem>
     *
     * @param key : JSON数据的标识
     * @return 列表项数据
     * List<VisionCAACItem>
     */
    public List<VisionCAACItem> readCache(String key) {
        try {
            Cache cache = model.getCache(key);
            if (null != cache && !TextUtils.isEmpty(cache.getContent())) {
                // Any exception from reading the entry, building the JSONObject or running Gson is
                // logged, and an empty list is returned.
                return parseItems(new JSONObject(cache.getContent()));
            }
        } catch (Exception e) {
            LogHelper.logException(TAG, e);
        }
        return new ArrayList<>();
    }

    /**
     * 解析参数JSON数据为列表项数据
     * @param response : 页面JSON数据
     * @return 列表项数据
     */
    private List<VisionCAACItem> parseItems(JSONObject response) {
        List<VisionCAACItem> itemList = new ArrayList<>();
        // No trailing blank entry is removed here: returnData comes back as Gson built it, or an
        // empty list when it is missing.
        if (null != response && !TextUtils.isEmpty(response.toString())) {
            VisionCAACBean visionCAACBean = gson.fromJson(response.toString(), VisionCAACBean.class);
            if (null != visionCAACBean && null != visionCAACBean.getReturnData() && visionCAACBean.getReturnData().size() > 0) {
                itemList = visionCAACBean.getReturnData();
            }
        }
        return itemList;
    }

}
