/*
 * Fetches one news detail by posting to a URL given by the caller and shows the first parsed item
 * in a NewsView. Replies are parsed with Gson into a news bean, and a trailing entry without HTML
 * or title is dropped. A reply holding only such an entry therefore shows nothing.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.evdalix.caac.bean.News;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.SimpleApi;
import com.evdalix.caac.model.source.SimpleRequester;
import com.evdalix.caac.model.bean.NewsItem;
import com.evdalix.caac.view.NewsView;
import com.androidapp.helpers.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsDetailPresenterImpl implements TipView {
	public static final String TAG = NewsDetailPresenterImpl.class
			.getSimpleName();

	private SimpleApi model;
	private NewsView view;
	private Gson gson;

	public NewsDetailPresenterImpl(Context context, RequestQueue requestQueue,
			NewsView view, Gson gson) {
		this.view = view;
		this.gson = gson;
		model = SimpleRequester.getInstance(context, requestQueue);
	}

	@Override
	public void loadNewsDetail(String url) {
		view.hideLoading();
		model.sendPostRequest(new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				List<NewsItem> news = parseNews(response);
				// An empty or unparsable reply shows nothing at all; only a failed request reaches
				// showNewsEmpty.
				if (news != null && news.size() > 0)
					view.showNews(news.get(0));
				view.showLoading();
			}

			@Override
			public void onError(Exception ex) {
				view.showNewsEmpty();
				view.showLoading();
			}
		}, url);
	}

	/**
	 * Never returns null: a missing response, bean or data gives a new empty list. Otherwise the
	 * returned list is the bean's own list after at most one entry is removed.
	 */
	private List<NewsItem> parseNews(JSONObject response) {
		LogUtil.log(
				TAG,
				response != null ? response.toString()
						: "convertJsonTOListForNews error");
		List<NewsItem> list;
		if (response != null && !TextUtils.isEmpty(response.toString())) {
			News mNews = gson.fromJson(response.toString(), News.class);
			if (mNews != null && mNews.getReturnData() != null
					&& mNews.getReturnData().size() > 0) {
				list = mNews.getReturnData();
				NewsItem last = list.get(list.size() - 1);
				if (TextUtils.isEmpty(last.getNewsHtml()) && TextUtils.isEmpty(last.getNewsTitle()))
					list.remove(last);
				return list;
			}
		}
		list = new ArrayList<NewsItem>();
		return list;
	}

}
