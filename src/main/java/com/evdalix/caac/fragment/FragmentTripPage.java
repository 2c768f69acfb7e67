package com.evdalix.caac.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdalix.caac.R;

/**
 * A page of the trip hub (weather, arrival/departure, online check-in): its title, or the error
 * text, above its HTML content. The page is asked for when the view is first made, that is when
 * the hub first shows its tab.
 */
public abstract class FragmentTripPage extends BaseFragment {

    private TextView titleTxt;
    private WebView contentWeb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trip_page, container, false);
        initViews(rootView);
        initData();
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        titleTxt = (TextView) view.findViewById(R.id.trip_page_title);
        contentWeb = (WebView) view.findViewById(R.id.trip_page_content);
    }

    protected void show(String title, String content) {
        titleTxt.setText(title);
        contentWeb.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    /**
     * An error without a text (a failed check-in request) gets the default one.
     */
    protected void showError(String msg) {
        titleTxt.setText(TextUtils.isEmpty(msg) ? getString(R.string.trip_page_error) : msg);
    }

    /**
     * Weather and check-in presenters call hideLoading when their request starts and showLoading
     * when it ends.
     */
    public void showLoading() {
        dismissProgressDialog();
    }

    public void hideLoading() {
        showProgressDialog();
    }

    public void openUrl(String url) {
        contentWeb.loadUrl(url);
    }
}
