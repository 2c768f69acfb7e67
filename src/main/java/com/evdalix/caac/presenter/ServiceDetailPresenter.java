/*
 * Loads the detail of one service-guide item and shows it in a ServiceDetailView.
 * loadServiceDetail calls hideLoading and sends a header-carrying JSON request to the given URL.
 * On success it shows the first element of the parsed bean's returnData; an empty or unparsable
 * answer shows an error text instead, and a failed request shows an empty error. Every completion
 * path ends with showLoading.
 */
package com.evdalix.caac.presenter;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.evdalix.caac.bean.ServiceDetailBean;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.VolleyRequester;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 服务指南 - 服务细项页面- detailView的接口实现类
 */
public class ServiceDetailPresenter implements MessageTextView {
    private Gson gson; // JSON解析工具
    private com.evdalix.caac.view.ServiceDetailView view; // 服务详情界面接口
    private com.evdalix.caac.model.source.JsonHeaderApi model; // 模型对象

    /**
     * 构造函数
     */
    public ServiceDetailPresenter(Context context, Gson gson, RequestQueue queue, com.evdalix.caac.view.ServiceDetailView detailView) {
        this.gson = gson;
        this.model = VolleyRequester.getInstance(context, queue);
        this.view = detailView;
    }

    /**
     * 显示服务指南二级页面的服务细项其详情
     *
     * @param url 服务指南二级页面列表项的URL
     */
    @Override
    public void loadServiceDetail(String url) {
        view.hideLoading();
        // 构建请求响应对象
        ResponseCallback listener = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // 解析并校验数据
                ServiceDetailBean serviceDetailBean = parseDetail(response);
                // A null bean, a null list or an empty list all lead to the error branch. Only the
                // first entry is used: with returnData of three entries, entry 0 is shown and the
                // other two are ignored.
                if (serviceDetailBean != null && serviceDetailBean.getReturnData() != null && !serviceDetailBean.getReturnData().isEmpty()) {
                    view.showServiceDetail(serviceDetailBean.getReturnData().get(0)); // 加载服务详情数据到界面
                } else {
                    view.showDetailError("解析有误");
                }
                view.showLoading();
            }

            @Override
            public void onError(Exception e) {
                view.showLoading();
                // On this path showLoading runs before the error call, the reverse of the order in
                // onSuccess.
                view.showDetailError(""); // 页面显示空的数据
            }
        };
        // 发送请求服务指南二级页面的服务细项的详细内容
        model.sendJsonRequestWithHeaders(listener, url, null, null);
    }

    /**
     * 解析服务指南的服务详情JSONObject数据为ServiceDetailBean实体类
     *
     * @param response : 服务指南的服务详情JSON数据
     * @return ServiceDetailBean服务详情对象
     */
    private ServiceDetailBean parseDetail(JSONObject response) {
        ServiceDetailBean detail = null;
        try {
            if (null != response) {
                // Any exception from Gson is printed and null is returned, which the caller turns
                // into the parse error message.
                detail = gson.fromJson(response.toString(), ServiceDetailBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

}
