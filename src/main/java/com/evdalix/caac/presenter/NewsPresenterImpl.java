/*
 * Loads a news column page by page into a list owned by the caller, using a requester that can
 * also save and read cached replies. showNews fills an empty list from the cache stored under the
 * column title and, when that works, skips the network; otherwise it requests page 1. appendNews
 * requests the page held in currentPage and appends it. After each successful page the total page
 * count is recomputed from the first item's count with a page size of 10, and only first-page
 * replies are written back to the cache.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.evdalix.caac.bean.News;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.CachedJsonRequester;
import com.evdalix.caac.model.source.JsonRequestApi;
import com.evdalix.caac.model.bean.Cache;
import com.evdalix.caac.model.bean.NewsItem;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.view.ReminderView;
import com.androidapp.helpers.DateUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsPresenterImpl implements NewsView {
	private JsonRequestApi model;
	private ReminderView view;
	private Gson gson;
	private Context context;
	private SecondSection section;
	private String columnUrl;
	/**
	 * The page the next request will ask for; it advances only after a reply that held entries.
	 */
	private int currentPage;
	private int totalPages;

	public NewsPresenterImpl(Context context, Gson gson, ReminderView view,
                             RequestQueue requestQueue, SecondSection section) {
		this.context = context;
		this.gson = gson;
		this.view = view;
		this.model = CachedJsonRequester.getInstance(context, requestQueue);
		this.section = section;
		columnUrl = section.getColumnUrl();
		currentPage = 1;
	}

	@Override
	public void showNews(final List<NewsItem> list) {
		view.hideLoading();
		// A list that already holds entries skips the cache and is replaced by a fresh first page.
		if (list != null && list.size() == 0) {
			list.addAll(getCachedNews(section.getColumnTitle()));
			String total = "";
			if (list != null && list.size() > 0) {
				total = list.get(0).getCount() + "";
				computeTotalPages(total, 10);
				view.showLoadMore();
				view.showLoading();
				// After a cache hit, currentPage is left unchanged and no request is sent.
				return;
			}
		}

		// Reset before the page name is built below, so this call always asks for page 1.
		currentPage = 1;
		model.postJsonWithHeaders(new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				List<NewsItem> news = parseNews(response);
				if (news != null && news.size() > 0) {
					list.clear();
					list.addAll(news);
					computeTotalPages(news.get(0).getCount() + "", 10);
					saveCache(response.toString(), section.getColumnTitle());
					currentPage++;
				}
				view.showLoadMore();
				view.showLoading();
			}

			@Override
			public void onError(Exception ex) {
				view.showMessage("");
				view.showLoading();
			}
		}, DateUtils.buildPageName(columnUrl, currentPage), null, null);
	}

	@Override
	public void appendNews(final List<NewsItem> list) {
		view.hideLoading();
		if (currentPage > totalPages) {
			view.showMessage("已经是最后一页");
			view.showLoading();
		} else {
			model.postJsonWithHeaders(new ResponseCallback() {

				@Override
				public void onSuccess(JSONObject response) {
					List<NewsItem> news = parseNews(response);
					if (news != null && news.size() > 0) {
						// After a cache hit in showNews the counter is still 1, so the first
						// appendNews fetches page 1 again. It then replaces the cached entries
						// instead of duplicating them.
						if (currentPage == 1) {
							list.clear();
							list.addAll(news);
							saveCache(response.toString(), section.getColumnTitle());
						} else {
							list.addAll(news);
						}
						computeTotalPages(news.get(0).getCount() + "", 10);
						currentPage++;
					}
					view.showLoadMore();
					view.showLoading();
				}

				@Override
				public void onError(Exception ex) {
					// The counter did not advance, so the next call asks for the failed page again.
					view.showMessage(ex.getMessage());
					view.showLoading();
				}
			}, DateUtils.buildPageName(columnUrl, currentPage), null, null);
		}
	}

	public void saveCache(String content, String key) {
		model.saveCache(content, key);
	}

	/**
	 * Returns the bean's list from the cached JSON, or a new empty list when there is no cache
	 * entry or it holds no data.
	 */
	public List<NewsItem> getCachedNews(String key) {
		Cache cache = model.getCache(key);
		if (cache != null) {
			News news = gson.fromJson(cache.getContent(), News.class);
			if (news != null && news.getReturnData() != null
					&& news.getReturnData().size() > 0)
				return news.getReturnData();
		}
		return new ArrayList<NewsItem>();
	}

	private void computeTotalPages(String total, int pageSize) {
		totalPages = DateUtils.calcPageCount(total, pageSize);
	}

	private List<NewsItem> parseNews(JSONObject response) {
		if (response != null && !TextUtils.isEmpty(response.toString())) {
			News news = gson.fromJson(response.toString(), News.class);
			if (news != null && news.getReturnData() != null
					&& news.getReturnData().size() > 0) {
				List<NewsItem> list = news.getReturnData();
				NewsItem last = list.get(list.size() - 1);
				if (TextUtils.isEmpty(last.getNewsHtml()) && TextUtils.isEmpty(last.getNewsTitle()))
					list.remove(last);
				return list;
			}
		}
		return new ArrayList<NewsItem>();
	}
}
