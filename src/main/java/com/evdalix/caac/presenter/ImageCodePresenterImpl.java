/*
 * Handles two requests for an image-code form, both sent through the same Volley requester and
 * parsed with Gson. load fetches the code image from the image URL and hands its return data to
 * the view. loadWithParams posts the form parameters to the message-save URL and tells the view
 * either to refresh the image code or to show an error. Only loadWithParams brackets its work with
 * hideLoading and showLoading.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.BaseBean;
import com.evdalix.caac.bean.ImageCodeBean;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.VolleyApi;
import com.evdalix.caac.model.source.VolleyRequester;
import com.evdalix.caac.view.ImageCodeView;
import com.androidapp.helpers.LogUtil;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class ImageCodePresenterImpl implements JsonRequestPresenter {
	public static final String TAG = MessagePresenterImpl.class.getSimpleName();
	private VolleyApi requestModel;
	private ImageCodeView view;
	private Gson gson;

	public ImageCodePresenterImpl(Context context, RequestQueue requestQueue, ImageCodeView view, Gson gson) {
		requestModel = VolleyRequester.getInstance(context, requestQueue);
		this.view = view;
		this.gson = gson;
	}

	@Override
	public void loadWithParams(JSONObject params, Map<String, String> headers) {
		view.hideLoading();
		requestModel.sendJsonRequestWithHeaders(new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				if (response != null) {
					LogUtil.log(TAG, response.toString());
					BaseBean baseBean = gson.fromJson(response.toString(), BaseBean.class);
					// Success is decided solely by the return code equalling F60000; a parsed
					// reply with any other code is treated as an error even when it carries data.
					if (baseBean != null && "F60000".equals(baseBean.getReturnCode())) {
						view.refreshImageCode();
					} else {
						// The server's own message is preferred, and the fixed fallback text is
						// used when the bean is missing or its message is empty.
						view.showCodeError(baseBean == null || TextUtils.isEmpty(baseBean.getReturnMsg()) ? "添加失败" : baseBean.getReturnMsg());
					}
				} else
					view.showCodeError("添加失败");
				view.showLoading();
			}

			@Override
			public void onError(Exception ex) {
				view.showCodeError(ex.getMessage());
				view.showLoading();
			}
		}, ApiUrls.saveMessageUrl, params, null);
	}

	@Override
	public void load() {
		requestModel.sendJsonRequestWithHeaders(new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.log(TAG, response == null ? "===== error" : response.toString());
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					ImageCodeBean codeBean = gson.fromJson(response.toString(), ImageCodeBean.class);
					// A response without return data leaves the screen unchanged, but a tap may ask again.
					if (codeBean != null && codeBean.getReturnData() != null) {
						view.showImageCode(codeBean.getReturnData());
					} else {
						// A reply without return data and an empty or null reply both end in
						// clearInput, the same as a network error.
						view.clearInput();
					}
				} else {
					view.clearInput();
				}
			}

			@Override
			public void onError(Exception ex) {
				view.clearInput();
			}
		}, ApiUrls.imageBase64Url, null, null);
	}
}
