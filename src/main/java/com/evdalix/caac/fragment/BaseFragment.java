/*
 * Gives every fragment a context, a Gson, the application's shared Volley queue, an image loader
 * backed by a disk cache, and a non-cancellable spinner dialog, all built in onAttach. It also
 * offers helpers to show or hide that dialog, open the share panel and spot document links.
 * Subclasses supply initViews and initData.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.MyApplication;
import com.evdalix.caac.R;
import com.evdalix.caac.cache.BitmapDiskCache;
import com.google.gson.Gson;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 基类Fragment: the shared instances of BaseActivity, set in onAttach before the subclass body
 * runs and kept after onDetach.
 */
public abstract class BaseFragment extends Fragment {

    private final int cacheSize = 1000000;
    protected Context context;
    protected Activity activity;
    protected Gson gson;
    protected RequestQueue requestQueue;
    protected ImageLoader imageLoader;
    protected ProgressDialog progressDialog;
    /**
     * These flags are only declared here. Subclasses set and read them.
     */
    protected boolean isDataLoaded, isRequesting, isPaused;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        context = activity;
        gson = new Gson();
        requestQueue = ((MyApplication) activity.getApplication()).getRequestQueue();
        // Each attach makes a new loader and disk cache in the app's cache directory, while the
        // request queue is the application's single shared one.
        imageLoader = new ImageLoader(requestQueue, new BitmapDiskCache(activity.getCacheDir(), cacheSize));
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(LogUtil.getString(R.string.common_sync_prompt));
        progressDialog.setCancelable(false);
    }

    protected void showProgressDialog() {
        // The isShowing checks make repeated show or dismiss calls harmless.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 分享标题和链接
     */
    protected void showShare(String title, String url) {
        // The SDK is initialised before each share, so this works in fragments whose activity
        // never called initSDK.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.show(context);
    }

    /**
     * Links to office documents, PDFs and archives are downloaded instead of shown.
     */
    protected boolean isDocumentFile(String url) {
        // The URL is lowercased so that ".PDF" also matches. The match is anchored at the end, so
        // "a.pdf" matches but "a.pdf?v=1" does not.
        return url != null && url.toLowerCase().matches(".*\\.(doc|docx|xls|xlsx|ppt|pptx|pdf|wps|txt|zip|rar)$");
    }

    protected abstract void initViews(View root);

    protected abstract void initData();
}
