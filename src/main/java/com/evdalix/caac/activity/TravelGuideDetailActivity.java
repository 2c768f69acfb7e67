/*
 * Shows a travel-guide item passed as a Parcelable extra, titling the action bar with it and
 * rendering its content in a web view. initListeners needs initData to have found and configured
 * the web view first, and the view is destroyed in onDestroy.
 */
package com.evdalix.caac.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.evdalix.caac.R;
import com.evdalix.caac.bean.TravelGuide;
import com.evdalix.caac.customewidget.MyWebView;

/**
 * 出行指南详情
 */
public class TravelGuideDetailActivity extends BaseActivity {

    private MyWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.activity_travel_guide_detail);
    }

    @Override
    protected void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void initData() {
        webView = (MyWebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        // JavaScript and DOM storage are enabled because guide pages loaded by URL may depend on
        // them.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setSupportZoom(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    protected void initListeners() {
        if (getIntent() != null && getIntent().getExtras().containsKey("key_bean")) {
            TravelGuide travelGuide = (TravelGuide) getIntent().getExtras().getParcelable("key_bean");
            if (travelGuide != null) {
                getSupportActionBar().setTitle(travelGuide.getTitle());
                // Content containing "htm" anywhere is loaded as a URL. Anything else is rendered
                // as inline markup with no base URL. For example, "guide.html" is fetched, while
                // "<p>Open daily</p>" is shown directly.
                if(!travelGuide.getContent().contains("htm")){
                    webView.loadDataWithBaseURL(null, travelGuide.getContent(), mimeType, charset, null);
                }else {
                    webView.loadUrl(travelGuide.getContent());
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is assigned only in initData, so it can still be null here.
        if(webView!=null){
            webView.destroy();
        }
    }
}
