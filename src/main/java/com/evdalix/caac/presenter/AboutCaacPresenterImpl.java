/*
 * Loads the about-page entries for one section into a list owned by the caller and drives a
 * ProgressView around the load. A list that already has entries is taken as loaded, and no request
 * is sent. An empty list triggers one JSON request to the section's column URL; the parsed return
 * data is appended to that same list, and the raw response is cached under a fixed key. Each path
 * calls hideLoading on entry and showLoading when it finishes.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.evdalix.caac.bean.AboutCAACBean;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.NetworkApi;
import com.evdalix.caac.model.source.NetworkRequester;
import com.evdalix.caac.model.bean.AboutCAAC;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.view.ProgressView;
import com.androidapp.helpers.LogUtil;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class AboutCaacPresenterImpl implements AboutCAACView {

	public static final String TAG = AboutCaacPresenterImpl.class
			.getSimpleName();
	private Context context;
	private Gson gson;
	private ProgressView view;
	private NetworkApi model;
	private SecondSection section;

	public AboutCaacPresenterImpl(Context context, Gson gson,
			RequestQueue requestQueue, ProgressView view, SecondSection section) {
		this.context = context;
		this.gson = gson;
		this.view = view;
		this.model = NetworkRequester.getInstance(context, requestQueue);
		this.section = section;
	}

	@Override
	public void showAboutList(final List<AboutCAAC> list) {
		view.hideLoading();
		if (list == null) {
			// No list to fill, so nothing is fetched.
			view.showEmpty();
			view.showLoading();
		} else if (list.size() > 0) {
			view.showLoading();
			view.hideProgress();
		} else {
			// The request body is an empty JSON object. The callback fills the caller's list in
			// place, so the caller must keep that reference to see the result.
			model.sendJsonRequest(new ResponseCallback() {

				@Override
				public void onSuccess(JSONObject response) {
					LogUtil.log(TAG, response.toString());
					if (response == null) {
						view.showEmpty();
						view.showLoading();
					} else {
						AboutCAACBean mAboutCAACBean = gson.fromJson(
								String.valueOf(response), AboutCAACBean.class);
						if (mAboutCAACBean != null) {
							list.addAll(mAboutCAACBean.getReturnData());
							if (list != null && list.size() > 0) {
								removeEmptyTail(list);
								// Only a non-empty result is cached, and the full raw response is
								// stored rather than the trimmed list.
								saveCache(response.toString(),
										"TYPE_ABOUT_CAAC");
								view.hideProgress();
							} else {
								view.showEmpty();
							}
						}

						view.showLoading();
					}
				}

				@Override
				public void onError(Exception ex) {
					view.showEmpty();
					view.showLoading();
				}
			}, section.getColumnUrl(), new JSONObject());
		}
	}

	public void saveCache(String content, String key) {
		model.saveCache(content, key);
	}
	
	private void removeEmptyTail(List<AboutCAAC> list) {
		if (list == null || list.size() == 0)
			return;
		AboutCAAC last = list.get(list.size() - 1);
		if (TextUtils.isEmpty(last.getContent()) && TextUtils.isEmpty(last.getTitle()))
			list.remove(last);
	}
}
