/*
 * Connects a WebView to app code. configure() applies the settings and installs a client and a
 * chrome handler. These forward page start and finish, URL overrides, progress and titles to a
 * replaceable BrowserListener. It also adds a script object named eknative whose back and close
 * calls act on the WebView and the activity. configure has to run before page events arrive, and
 * the activity has to pass its onActivityResult through so file-chooser results reach the chrome
 * handler.
 */
package com.evdalix.caac.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class BrowserController {

    /**
     * Base listener whose callbacks all do nothing, so a caller overrides only the events it
     * needs. The controller starts with an instance of it, so the null checks below only matter
     * after setListener is given null.
     */
    public static class BrowserListener {

        public void onPageStart(WebView webView, String url, Bitmap favicon){

        }

        public void onPageFinish(WebView webView, String url){

        }

        /**
         * Returning true makes the client report the URL as handled, so the WebView does not load
         * it and the routing in CustomWebViewClient is skipped.
         */
        public boolean shouldOverrideUrl(WebView webView, String url){
            return false;
        }

        public void onProgressChange(WebView webView, int percent){

        }

        public void onTitleChange(String title){

        }
    }

    /**
     * Calls super first in each override so the external-link and error handling of
     * CustomWebViewClient stays in place, then forwards the event to whichever listener is set at
     * call time.
     */
    private class ListenerWebViewClient extends CustomWebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if(listener != null){
                listener.onPageStart(webView, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if(listener != null){
                listener.onPageFinish(webView, url);
            }

            // The title is reported here as well as from onReceivedTitle, so a listener may get
            // the same title twice for one page. Empty titles are skipped.
            if(!TextUtils.isEmpty(webView.getTitle())){
                if(listener != null){
                    listener.onTitleChange(webView.getTitle());
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A veto from the listener wins; otherwise the parent decides whether the URL leaves
            // the WebView as a system intent.
            if(listener != null && listener.shouldOverrideUrl(webView, url)){
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    private Activity activity;
    private WebView webView;
    private BrowserListener listener = new BrowserListener();
    private WebChromeHandler chromeHandler;

    public BrowserController(Activity activity, WebView webView){
        this.activity = activity;
        this.webView = webView;
        this.listener = new BrowserListener();
    }

    public void setListener(BrowserListener listener) {
        this.listener = listener;
    }

    /**
     * Installs the client, chrome handler and script bridge; until it runs, onActivityResult has
     * no handler to forward to.
     */
    public void configure(){
        // Passing true also clears disk-cached files, so every configure call starts from an empty
        // cache.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();

        // 设置缓存方式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setJavaScriptEnabled(true);

        // 支持通过Javascript打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用或禁止WebView访问文件数据
        webSettings.setAllowFileAccess(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new ListenerWebViewClient());
        // An anonymous subclass lets progress and titles reach the listener while file choosing
        // and script dialogs keep the WebChromeHandler behaviour.
        chromeHandler = new WebChromeHandler(activity){

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if(listener != null){
                    listener.onProgressChange(webView, newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if(!TextUtils.isEmpty(title)){
                    if(listener != null){
                        listener.onTitleChange(title);
                    }
                }
            }
        };

        webView.setWebChromeClient(chromeHandler);

        // Page script reaches the bridge as window.eknative, for example eknative.back(). This
        // depends on JavaScript being enabled above.
        webView.addJavascriptInterface(new JsBridge(), "eknative");
    }

    /**
     * Request codes are matched inside the handler, so every result can be forwarded here. Results
     * that arrive before configure are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        if(chromeHandler != null){
            chromeHandler.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private class JsBridge {

        @JavascriptInterface
        public void back(){
            // Steps back through page history first and falls back to the activity's back handling
            // only when there is none, so one call never does both.
            if(webView != null && webView.canGoBack()){
                webView.goBack();
            }else{
                if(activity != null){
                    activity.onBackPressed();
                }
            }
        }

        @JavascriptInterface
        public void close(){
            // Finishes the hosting activity; the call does nothing without one.
            if(activity != null){
                activity.finish();
            }
        }

    }

}
