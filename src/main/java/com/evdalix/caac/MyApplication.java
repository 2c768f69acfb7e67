/*
 * Sets up process-wide state when the app starts. onCreate fills static fields for the context, an
 * activity list and a Volley request queue, and it makes sure an image save path is stored. It
 * then initializes JPush and sends this install's details through JPushPresenter. initialize must
 * run before initJPush, because initJPush hands requestQueue to the presenter, and the config
 * helpers delegate to the ConfigStore singleton.
 */
package com.evdalix.caac;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidapp.helpers.DateUtils;
import com.evdalix.caac.bean.JPushRequestParameters;
import com.evdalix.caac.presenter.JPushPresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class MyApplication extends Application {

    MessageHandler handler;
    public static Context appContext;

    public static List<Activity> activities;

    private static RequestQueue requestQueue;

    private String imagePath;
    private boolean ready = false;

    private int counter = 0;

    private Hashtable<String, Object> tempData = new Hashtable<String, Object>();

    private static HashMap<String, String> valueCache;

    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.what;

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // process and application level caching
        initialize();
        // init jpush
        initJPush();
    }

    private void initialize() {
        // Assigned first because the request queue below is built from it.
        appContext = MyApplication.this;
        handler = new MessageHandler();
        activities = new ArrayList<Activity>();
        requestQueue = Volley.newRequestQueue(appContext);
        // 处理图片保存路径
        imagePath = getConfig("save_image_path");
        // When DateUtils.isBlank reports the saved path as blank, the default directory is both
        // persisted and used for this run.
        if (DateUtils.isBlank(imagePath)) {
            // 转为默认存放在SD卡中
            putConfig("save_image_path", ConfigStore.appDirectory);
            imagePath = ConfigStore.appDirectory;
        }
        // 初始化值缓存
        initValueCache();
        // 确定系统支持AsyncTask类库
        try {
            // Forces AsyncTask to load and initialize here, on the thread running onCreate; a
            // missing class only prints a stack trace.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initJPush() {
        // Debug mode is switched on unconditionally, whatever the build.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // 向门户登记本机安装信息
        new JPushPresenter(new Gson(), this, requestQueue).handlePushParameters(new JPushRequestParameters(this));

    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static Context getContext() {
        return appContext;
    }

    private void initValueCache() {
        // Replaced with a new empty map each time initialize runs.
        valueCache = new HashMap<String, String>();
    }

    public void putConfig(String key, String value) {

        ConfigStore.getInstance(this).putValue(key, value);
    }

    public String getConfig(String key) {

        return ConfigStore.getInstance(this).getProperty(key);
    }

    public void removeConfig(String... keys) {
        ConfigStore.getInstance(MyApplication.this).removeValues(keys);
    }


}
