/*
 * Shows the page named in the "url" extra in a full-screen WebView, with JavaScript and DOM
 * storage on and file access off. Each navigation inside the page goes through PageWebViewClient.
 * The action bar's home button opens TripActivity.
 */
package com.evdalix.caac.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidapp.helpers.LogUtil;
import com.androidapp.helpers.IntentHelper;
import com.evdalix.caac.R;

public class IntentActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = (WebView) findViewById(R.id.webview);
        webView = new WebView(this);

        setContentView(webView);

        final ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(true);

        // When the extra is absent this is null; it is logged and passed on to loadUrl as it is.
        String url = getIntent().getStringExtra("url");
        LogUtil.log("Intent url-----", url);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);

        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opens TripActivity, then still passes the item to the superclass and returns its
                // result instead of true.
                IntentHelper.startActivity(this, TripActivity.class);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // 遇到 SJAPPHB/index.html 时跳转到 TripActivity，其他链接在当前 WebView 中加载
    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.log("IntentActivity---1", url);
            if (!TextUtils.isEmpty(url) && url.contains("SJAPPHB/index.html")) {
                LogUtil.log("IntentActivity---2", url);
                try {
                    IntentHelper.startActivity(IntentActivity.this, TripActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }
}
