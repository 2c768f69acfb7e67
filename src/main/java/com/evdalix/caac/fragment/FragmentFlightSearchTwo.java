/*
 * Shows a remote flight search page in a WebView, with two native labels above it: a notice styled
 * in red bold and an underlined link to the government ticket price screen. FlightWebViewClient
 * routes every link the page opens. Links that are not http or https are dropped, other web links
 * load in place, and links containing SJAPPHBLB open IntentActivity with the URL as an extra. A
 * ResizeLayout callback posts a message to ResizeHandler, which hides both labels while the
 * layout's height drops and shows them again otherwise.
 */
package com.evdalix.caac.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.IntentActivity;
import com.evdalix.caac.activity.SearchTicketPriceForGOVActivity;
import com.evdalix.caac.customewidget.ResizeLayout;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class FragmentFlightSearchTwo extends BaseFragment {

    public static final String TAG = FragmentFlightSearchTwo.class.getSimpleName();
    /**
     * Built once and reused by later onCreateView calls, so the loaded page is kept when the
     * fragment's view is recreated.
     */
    private View rootView;
    private TextView flightMarkTxt;
    // 机票价格
    private TextView priceMarkTxt;
    private WebView webView;
    /**
     * Last intercepted SJAPPHBLB link, passed to IntentActivity under the extra "url".
     */
    private String currentUrl;
    ResizeLayout resizeLayout;
    /**
     * Created with the fragment. The no-argument Handler constructor binds to the creating
     * thread's looper, so messages are handled on the thread that built the fragment.
     */
    private ResizeHandler resizeHandler = new ResizeHandler();

    public FragmentFlightSearchTwo() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.log(TAG, "onCreateView()");
        // Inflation, WebView setup and the first page load happen only once; later calls just
        // detach the cached view from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_flight_search_two, container, false);
            initViews(rootView);
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Set again on every onCreateView call. A shrinking height (h < oldh) sends arg1 2, which
        // hides the labels, and any other change, including equal height, sends 1, which shows
        // them. For example, 1200 to 700 hides and 700 to 1200 shows.
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int type = h < oldh ? 2 : 1;
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = type;
                resizeHandler.sendMessage(msg);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews(View view) {
        resizeLayout = (ResizeLayout) view.findViewById(R.id.resize_layout);
        webView = (WebView) view.findViewById(R.id.mwebview);
        priceMarkTxt = (TextView) view.findViewById(R.id.search_ticket_price_mark_txt2);
        flightMarkTxt = (TextView) view.findViewById(R.id.search_flight_mark_txt1);
        priceMarkTxt.setOnClickListener(clickListener);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new FlightWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Starts the page load first, then styles the labels the same way as the native search form.
     */
    @Override
    protected void initData() {
        // caac.baseUrl, the setting ApiUrls reads, points the page at another portal too.
        webView.loadUrl(System.getProperty("caac.baseUrl", "http://www.caac.gov.cn") + "/PHONE/SJAPPHB/index.html");
        // 加载
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.fragment_search_search_mark_str));
        // The end index 9 is exclusive, so characters 5 to 8 are coloured; the resource string
        // must have at least 9 characters, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        flightMarkTxt.setText(spannableString);
        // setFlags replaces the paint's whole flag set, leaving only underline.
        priceMarkTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        priceMarkTxt.setText(R.string.fragment_search_ticket_price_of_goverment);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The only click handled here opens the government ticket price screen with an empty extras
     * bundle.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_ticket_price_mark_txt2:
                    Bundle bundle = new Bundle();
                    IntentHelper.startActivityWithExtrasAnim(activity, SearchTicketPriceForGOVActivity.class, bundle);
                    break;
            }
        }
    };

    private class FlightWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Returns true in every branch, so the WebView never follows a link by itself. Links with
         * other schemes, such as tel: or javascript:, are dropped; other web links are loaded into
         * this same view; links containing SJAPPHBLB go to IntentActivity and are not loaded here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.log(TAG, "--shouldOverideUrlLoading--" + url);
            if (!isWebUrl(url)) {
                return true;
            }
            if (!url.contains("SJAPPHBLB")) {
                view.loadUrl(url);
                return true;
            }
            LogUtil.log(TAG, url);
            currentUrl = new String(url);
            LogUtil.log("url2-------------", currentUrl);
            // If IntentActivity cannot be started, for example because getActivity() returns null
            // after the fragment is detached, the exception is only printed and the link is still
            // consumed.
            try {
                Intent intent = new Intent();
                intent.putExtra("url", currentUrl);
                intent.setClass(getActivity(), IntentActivity.class);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        private boolean isWebUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            return url.regionMatches(true, 0, "http://", 0, 7)
                    || url.regionMatches(true, 0, "https://", 0, 8);
        }
    }

    /**
     * Handles only what 1. An arg1 of 1 shows both labels, and any other value, in practice 2,
     * hides them with GONE so the WebView gets their space.
     */
    class ResizeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 1) {
                        flightMarkTxt.setVisibility(View.VISIBLE);
                        priceMarkTxt.setVisibility(View.VISIBLE);
                    } else {
                        flightMarkTxt.setVisibility(View.GONE);
                        priceMarkTxt.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }
}
