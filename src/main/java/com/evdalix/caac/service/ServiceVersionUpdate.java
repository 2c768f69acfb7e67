/*
 * Bound service that checks for an app update once when created and keeps the result for later
 * clients. onCreate builds a VersionUpdatePresenterImpl with this service as its view and starts a
 * check. The answer arrives in showVersionUpdate, is stored, and is passed to the registered
 * VersionUpdateCallback if one exists. Clients bind, take the instance from
 * ServiceBinder.getService, set a callback and call checkUpdate, which replays the stored result
 * instead of sending a new request. isNewerVersion compares a result with the installed app's
 * version name.
 */
package com.evdalix.caac.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.MyApplication;
import com.evdalix.caac.bean.VersionUpdate;
import com.evdalix.caac.presenter.VersionUpdatePresenter;
import com.evdalix.caac.presenter.VersionUpdatePresenterImpl;
import com.evdalix.caac.view.VersionUpdateView;
import com.google.gson.Gson;

public class ServiceVersionUpdate extends Service implements VersionUpdateView {

    private RequestQueue requestQueue;
    private Gson gson;
    private VersionUpdate versionUpdate;
    private VersionUpdatePresenter presenter;
    /**
     * One binder per service instance, returned for every bind.
     */
    private ServiceBinder binder = new ServiceBinder();

    VersionUpdateCallback callback;

    public VersionUpdate getVersionUpdate() {
        return versionUpdate;
    }

    public void setVersionUpdate(VersionUpdate versionUpdate) {
        this.versionUpdate = versionUpdate;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public void setCallback(VersionUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The presenter is built once here from the queue and Gson set at this moment, so setters
        // called later do not reach it.
        initPresenter();
        // No client can have set a callback yet at this point, so this first result is only stored
        // until a client asks for it.
        checkUpdate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showVersionUpdate(VersionUpdate version) {
        // Stored before notifying so that later checkUpdate calls replay this value.
        setVersionUpdate(version);
        notifyCallback(version);
    }

    private void notifyCallback(VersionUpdate version) {

        if (callback != null) {

            callback.onVersionUpdate(version);
        }
    }

    private void initPresenter() {
        // Falls back to the application's queue when none was set.
        if (requestQueue == null) {
            requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        }

        presenter = new VersionUpdatePresenterImpl(getApplicationContext(), requestQueue, this, gson);
    }

    /**
     * 是否有更新版本
     */
    public boolean isNewerVersion(VersionUpdate versionUpdate) {

        boolean result = false;

        if (versionUpdate != null && !TextUtils.isEmpty(versionUpdate.getAppVersion())) {

            Log.e("appVersion----", LogUtil.getVersionName(getApplicationContext()));
            Log.e("versionUpdate---", versionUpdate.getAppVersion());

            // Compared part by part as numbers: "1.10" is newer than "1.9", and a missing part
            // counts as 0.
            String[] latest = versionUpdate.getAppVersion().split("\\.");
            String[] current = LogUtil.getVersionName(getApplicationContext()).split("\\.");
            for (int i = 0; i < Math.max(latest.length, current.length); i++) {
                // Example: latest "2.0" against current "1.9.3" gives a diff of 1 at i=0, so the
                // result is true. Equal versions never break and stay false. A part that is not a
                // plain integer makes parseInt throw NumberFormatException, and this method does
                // not catch it.
                int diff = (i < latest.length ? Integer.parseInt(latest[i]) : 0)
                        - (i < current.length ? Integer.parseInt(current[i]) : 0);
                if (diff != 0) {
                    result = diff > 0;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 检查版本更新
     */
    public void checkUpdate() {

        // While no result has arrived, each call sends another request. After that, or when there
        // is no presenter, the callback gets the stored value, which can still be null.
        if (versionUpdate == null && presenter != null) {
            presenter.checkUpdate();
        } else {
            notifyCallback(versionUpdate);
        }
    }

    /**
     * binder, 用于与 service 交互
     */
    public class ServiceBinder extends Binder {

        /**
         * Hands binding clients this service object itself so they can call its methods directly.
         */
        public ServiceVersionUpdate getService() {
            return ServiceVersionUpdate.this;
        }
    }

    public interface VersionUpdateCallback {

        public void onVersionUpdate(VersionUpdate versionUpdate);
    }
}
