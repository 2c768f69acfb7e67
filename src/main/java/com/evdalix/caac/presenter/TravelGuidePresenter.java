/*
 * Fetches the travel-guide texts for the traveller home screen and fills a list the caller passes
 * in. showTravelGuides sends a POST to the hotline guide URL, and parseGuides turns a successful
 * answer into TravelGuide items. When none arrive it falls back to readCache under the key
 * TYPE_TRAVEL_GUIDE, then replaces the list contents and reports success or an error to the
 * RegisterView. readCache reads the model's cache entry and parses it the same way, and loading is
 * hidden at the start and shown again on every path.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.androidapp.helpers.LogHelper;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.TravelGuide;
import com.evdalix.caac.bean.TravelGuideBean;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.bean.Cache;
import com.evdalix.caac.model.source.VolleyRequester;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 旅行者之窗 - 首页界面
 */
public class TravelGuidePresenter implements TravelGuideView {
    public static final String TAG = TravelGuidePresenter.class.getSimpleName(); // 日志标签
    private Context context; // 上下文对象
    private Gson gson; // JSON解析
    private com.evdalix.caac.view.RegisterView view; // 加载解析后的文本、URL界面接口
    private com.evdalix.caac.model.source.VolleyApi model; // 模型层对象

    /**
     * 构造函数
     *
     * @param view 界面接口
     */
    public TravelGuidePresenter(com.evdalix.caac.view.RegisterView view, Gson gson, Context context, RequestQueue queue) {
        this.view = view;
        this.gson = gson;
        this.context = context;
        this.model = VolleyRequester.getInstance(context, queue);
    }

    /**
     * 保存缓存（不执行任何操作）
     *
     * @param response : JSON数据
     * @param key : JSON数据的标识
     */
    public void saveCache(String response, String key) {
    }

    /**
     * 根据标识查询数据库缓存为List列表数据
     *
     * @param title : 缓存标识
     * @return 列表项内容 List<TravelGuide>
     */
    public List<TravelGuide> readCache(String title) {
        try {
            // Any exception from the cache lookup, the JSON text or Gson is logged and becomes an
            // empty list.
            Cache cache = model.getCache(title);
            if (null != cache && !TextUtils.isEmpty(cache.getContent())) {
                return parseGuides(new JSONObject(cache.getContent()));
            }
        } catch (Exception e) {
            LogHelper.logException(TAG, e);
        }
        return new ArrayList<>();
    }

    /**
     * 显示旅行者之窗首页文本信息
     */
    @Override
    public void showTravelGuides(final List<TravelGuide> list) {
        view.hideLoading();
        // A null list sends no request and reports success at once, with nothing loaded.
        if (null == list) {
            view.showRegisterSuccess();
            view.showLoading();
        } else {
            ResponseCallback listener = new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // 校验数据
                    List<TravelGuide> guides = parseGuides(response);
                    // With no usable items in the answer the cached copy is tried; otherwise
                    // saveCache is called with the raw text.
                    if (null == guides || guides.size() == 0) {   // 无数据时从缓存中获取
                        guides = readCache("TYPE_TRAVEL_GUIDE");
                    } else {
                        saveCache(response.toString(), "TYPE_TRAVEL_GUIDE");
                    }
                    if (null != guides && guides.size() > 0) {
                        // The caller's list keeps its identity and is emptied before the new items
                        // go in, so earlier contents never mix with these.
                        list.clear();
                        list.addAll(guides);
                        view.showRegisterSuccess();
                    } else {
                        // Reached when neither the answer nor the cache yields items; the list is
                        // left as it was.
                        view.showRegisterError("网络有误请稍后再试！");
                    }
                    view.showLoading();
                }
                @Override
                public void onError(Exception e) {
                    // A failed request shows the exception message and does not consult the cache;
                    // only an empty answer falls back to it.
                    view.showRegisterError(e.getMessage());
                    view.showLoading();
                }
            };
            // A POST; no body or headers are sent.
            model.sendJsonRequestWithMethod(Request.Method.POST, listener, ApiUrls.hotlineGuideUrl, null, null);
        }
    }

    /**
     * 解析参数JSON数据
     *
     * @param response : JSONObject数据
     * @return TravelGuide列表
     */
    private List<TravelGuide> parseGuides(JSONObject response) {
        List<TravelGuide> guideList = new ArrayList<>();
        // Never returns null: the result is an empty list when the response or its returnData is
        // missing or empty.
        if (null != response && !TextUtils.isEmpty(response.toString())) {
            TravelGuideBean guideBean = gson.fromJson(response.toString(), TravelGuideBean.class);
            if (null != guideBean && null != guideBean.getReturnData() && guideBean.getReturnData().size() > 0) {
                guideList = guideBean.getReturnData();
                // 丢弃不完整数据
                TravelGuide lastItem = guideList.get(guideList.size() - 1);
                // Only the last entry is tested, and it is dropped when both content and title are
                // empty. Example: three guides whose third has neither yield two, while a blank
                // entry in the middle stays.
                if (TextUtils.isEmpty(lastItem.getContent()) && TextUtils.isEmpty(lastItem.getTitle())) {
                    guideList.remove(lastItem);
                }
            }
        }
        return guideList;
    }

}
