/*
 * Refreshes the title sections of three home-page modules (news, public information and service
 * guide) and hands each valid answer to a SecondSectionStore. Each update method builds its own
 * callback and requests one index URL through the JsonRequester created in the constructor. The
 * callback parses the answer with parseSecondSection and, only when the bean's return code equals
 * successCode, passes the raw JSON text to the store with a type key naming the module. Nothing is
 * returned to the caller; failures are dropped, and only the news request logs them.
 */
package com.evdalix.caac.presenter;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.SecondSectionBean;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.JsonRequester;
import com.evdalix.caac.model.source.SimpleRequestApi;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 主页三个模块二级页面，同步更新数据
 */
public class SecondSectionPresenter implements SectionUpdater {
    public static final String TAG = SecondSectionPresenter.class.getSimpleName(); // 日志标签
    /**
     * Return code the server reports for a good answer; any other code, or a response that fails
     * to parse, leaves the store untouched.
     */
    private final String successCode = "F20000"; // 请求成功状态码
    private Context context; // 上下文对象
    private SimpleRequestApi model; // 请求对象
    private Gson gson; // JSON解析
    private SecondSectionStore store;

    /**
     * 构造函数
     *
     * @param store : 标题接口对象
     * @param gson : GSON对象
     */
    public SecondSectionPresenter(SecondSectionStore store, Gson gson, RequestQueue queue, Context context) {
        this.store = store;
        this.gson = gson;
        this.context = context;
        // This presenter builds its own JsonRequester on the given queue instead of calling
        // VolleyRequester.getInstance as the other presenters do.
        this.model = new JsonRequester(queue);
    }

    /**
     * 请求+显示新闻各标题项
     */
    @Override
    public void updateFirstSections() {
        // 构建请求响应对象
        ResponseCallback listener = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // 校验
                SecondSectionBean bean = parseSecondSection(gson, response);
                // The bean is used only to check the return code; the store receives the whole
                // response text, not the parsed object.
                if (bean != null && bean.getReturnCode().equals(successCode)) {
                    LogUtil.log(TAG, "Constant.TYPE_NEWS_SECOND_SECTION");
                    store.saveSecondSections(response.toString(), "TYPE_NEWS_SECOND_SECTION"); // 保存并显示
                }
            }

            @Override
            public void onError(Exception e) {
                // Only the news request logs its errors; the callbacks of the other two modules
                // ignore them.
                LogHelper.logException(SecondSectionPresenter.class.getSimpleName(), e);
            }
        };
        // 请求新闻首页标题接口
        model.sendPlainRequest(listener, ApiUrls.newsIndexUrl);
    }

    /**
     * 请求+显示公开资料各标题项
     */
    @Override
    public void updateSecondSections() {
        // 构建请求响应对象
        ResponseCallback listener = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // 校验
                SecondSectionBean bean = parseSecondSection(gson, response);
                if (bean != null && bean.getReturnCode().equals(successCode)) {
                    LogUtil.log(TAG, "Constant.TYPE_PUBLIC_SECOND_SECTION");
                    store.saveSecondSections(response.toString(), "TYPE_PUBLIC_SECOND_SECTION"); // 保存并显示
                }
            }

            @Override
            public void onError(Exception e) {

            }
        };
        // 请求公开资料首页标题接口
        model.sendCachedRequest(listener, ApiUrls.infoDisclosureIndexUrl);
    }

    /**
     * 请求+显示服务各标题项
     */
    @Override
    public void updateServices() {
        // 构建请求响应对象
        ResponseCallback listener = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // 校验
                SecondSectionBean bean = parseSecondSection(gson, response);
                if (bean != null && bean.getReturnCode().equals(successCode)) {
                    LogUtil.log(TAG, "Constant.TYPE_SERVICE_SECOND_SECTION");
                    store.saveSecondSections(response.toString(), "TYPE_SERVICE_SECOND_SECTION"); // 保存并显示
                }
            }

            @Override
            public void onError(Exception e) {

            }
        };
        // 请求服务指南首页标题接口
        model.sendRetryRequest(listener, ApiUrls.serviceGuideIndexUrl);
    }

    /**
     * 解析各页面的Section JSON数据转换成 SecondSectionBean 对象
     *
     * @param gson 解析工具对象
     * @param response 请求后返回到JSON数据
     * @return SecondSectionBean 对象
     */
    public SecondSectionBean parseSecondSection(Gson gson, JSONObject response) {
        SecondSectionBean bean = null;
        try {
            // Returns null when gson or response is null or when Gson throws, and the throw is
            // logged; each caller tests for null before reading the return code.
            if (null != gson && null != response) {
                bean = gson.fromJson(response.toString(), SecondSectionBean.class);
            }
        } catch (Exception e) {
            LogHelper.logException(TAG, e);
        }
        return bean;
    }

}
