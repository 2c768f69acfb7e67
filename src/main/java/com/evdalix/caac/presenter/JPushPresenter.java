/*
 * Reports app-install push parameters to the server and ignores the answer. handlePushParameters
 * keeps the given parameters in requestParameters, converts them to a JSON object and sends them
 * with a header-carrying JSON request to the install URL. The model behind that request is
 * obtained in the constructor from VolleyRequester.getInstance. Both callbacks are empty, so
 * neither success nor failure reaches the caller.
 */
package com.evdalix.caac.presenter;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.JPushRequestParameters;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.VolleyRequester;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 极光推送JPush相关的 Presenter 接口实现类
 */
public class JPushPresenter implements JPushView {
    public static final String TAG = JPushPresenter.class.getSimpleName(); // 日志标签
    private JPushRequestParameters requestParameters; // 极光推送相关的参数
    private com.evdalix.caac.model.source.VolleyApi model; // 模型
    private Context context; // 上下文Context
    private Gson gson; // Gson解析工具

    /**
     * 构造函数
     * @param gson Gson解析工具
     * @param context 上下文Context
     */
    public JPushPresenter(Gson gson, Context context, RequestQueue queue) {
        this.gson = gson;
        this.context = context;
        this.model = VolleyRequester.getInstance(context, queue);
    }

    /**
     * 设置JPush相关的参数实体类
     * @param parameters 参数实体类
     */
    public void setRequestParameters(JPushRequestParameters parameters) {
        this.requestParameters = parameters;
    }

    /**
     * 处理JPush相关的请求
     */
    @Override
    public void handlePushParameters(JPushRequestParameters parameters) {
        // A null argument does nothing: no parameters are stored and no request is sent.
        if (null != parameters) {
            // 保存用户参数信息
            setRequestParameters(parameters);
            // 请求数据，不处理响应
            ResponseCallback listener = new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                }

                @Override
                public void onError(Exception e) {
                }
            };
            // 执行请求数据
            model.sendJsonRequestWithHeaders(listener, ApiUrls.appInstallUrl, parameters.convertToJSONObject(), null);
        }
    }

}
