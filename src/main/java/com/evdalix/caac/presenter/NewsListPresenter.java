/*
 * Loads a news column page by page for a FlightOrderView and decides between cached and fresh data
 * using shared timing state in ConfigStore. showNewsPage serves the first page: it reads the
 * "TYPE_NEWS" cache when the last request is within ConfigStore.getTimeout() seconds or there is
 * no network, and sends a POST otherwise. showNewsList fetches the following pages by GET and
 * appends them while page is at most totalPages. showImageNews fills a separate image-news list
 * under its own cache key. The page and totalPages fields carry paging state between these calls,
 * and each non-empty parsed list resets totalPages from its first item's count at ten items per
 * page.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.androidapp.helpers.DateUtils;
import com.androidapp.helpers.LogUtil;
import com.androidapp.helpers.NetworkUtils;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.ConfigStore;
import com.evdalix.caac.bean.ImageNewsBean;
import com.evdalix.caac.bean.News;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.CachedJsonRequester;
import com.evdalix.caac.model.source.JsonRequestApi;
import com.evdalix.caac.model.bean.Cache;
import com.evdalix.caac.model.bean.ImageNews;
import com.evdalix.caac.model.bean.NewsItem;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.view.FlightOrderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * News Presenter
 */
public class NewsListPresenter implements NewsPageView {
    public static final String NEWS_TAG = NewsListPresenter.class.getSimpleName();
    private Context context;
    private Gson gson;
    private FlightOrderView view;
    private JsonRequestApi newsModel;
    private String columnUrl;
    /**
     * Next page number to request; it starts at 1 and advances only after a non-empty reply, so it
     * is one past the last page loaded.
     */
    private int page;
    /**
     * Updated only when a list is loaded; until then it is 0, so showNewsList on page 1 reports
     * the last page without sending a request.
     */
    private int totalPages;
    private SecondSection secondSection;
    private SecondSection section;


    public NewsListPresenter(Context context, Gson gson, FlightOrderView view, RequestQueue queue,
                             SecondSection section, SecondSection secondSection) {
        this.context = context;
        this.gson = gson;
        this.view = view;
        this.newsModel = CachedJsonRequester.getInstance(context, queue);
        this.section = section;
        // The column URL is read once here; every later request builds its page URL from it with
        // DateUtils.buildPageName.
        columnUrl = section.getColumnUrl();
        this.secondSection = secondSection;
        page = 1;

    }

    @Override
    public void showNewsPage(final List<NewsItem> items, int currentItem) {

        Log.d("isFirstValue------", "" + ConfigStore.firstNewsEntry);
        //判断是否第一条，且是否第一次进入
        if (currentItem == 0) {

            // firstNewsEntry is static shared state and is cleared after the first entry, so every later
            // call measures elapsed time against lastRequestTime.
            if (ConfigStore.firstNewsEntry) {

                //判断lastRequestTime是否为空
                if ("" == ConfigStore.lastRequestTime || ConfigStore.lastRequestTime == null) {
                    // On the first entry the time is recorded only when none is stored yet;
                    // control then falls through to the network request below.
                    ConfigStore.lastRequestTime = ConfigStore.currentTime();
                    Log.d("fir-------", "" + ConfigStore.lastRequestTime);
                }
                //第一次首页进入
                ConfigStore.firstNewsEntry = false;

            } else {
                String cur = ConfigStore.currentTime();
                Log.d("cur-----------", cur);
                Log.d("SUB-----", "" + ConfigStore.secondsBetween(ConfigStore.lastRequestTime, cur));
                // For example, if lastRequestTime was set 30 seconds ago and getTimeout() returns 60,
                // cached items are shown and no request is sent. Being offline takes this path
                // regardless of the time.
                if (ConfigStore.secondsBetween(ConfigStore.lastRequestTime, cur) <= ConfigStore.getTimeout()
                        || !NetworkUtils.isNetworkAvailable(context)
                        ) {
                    //在缓存时间内/无网络,不更新,加载缓存
                    List<NewsItem> cachedItems = loadCachedNews("TYPE_NEWS");
                    // Cached items replace what the caller's list holds.
                    items.clear();
                    items.addAll(cachedItems);
                    Log.d("CacheUse-----", "加入了缓存");

                    // When the cache held items, the paging state is rebuilt from the first item's
                    // count and the method returns without sending a request.
                    if (items != null && items.size() > 0) {
                        setTotalPages("" + items.get(0).getCount(), 10);
                        LogUtil.log(NEWS_TAG, totalPages + "==========");
                        view.showFlightList();
                        view.showLoading();
                        return;
                    }
                }
                //超过缓存时间或缓存为空,重新请求
                ConfigStore.lastRequestTime = ConfigStore.currentTime();
            }

        }

        // Reached when currentItem is not 0, on the first entry, or when the timeout has passed or
        // the cache was empty.
        view.hideLoading();
        // An empty list on page 1 gets cached news appended only when offline; if it is still
        // empty afterwards, the request below is sent anyway.
        if (items != null && items.size() == 0 && page == 1) {

            if (!NetworkUtils.isNetworkAvailable(context)) {
                //没有网络
                items.addAll(loadCachedNews("TYPE_NEWS"));
            }
            if (items != null && items.size() > 0) {
                setTotalPages("" + items.get(0).getCount(), 10);
                LogUtil.log(NEWS_TAG, totalPages + "==========");
                view.showFlightList();
                view.showLoading();
                return;
            }
        }
        // page is reset so that the first page is requested; it moves to 2 only when the reply
        // holds items.
        page = 1;
        // On success the list is replaced only when the parsed list is non-empty, but the two view
        // calls run for every reply.
        newsModel.postJsonWithHeaders(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                List<NewsItem> list = parseNews(result);
                if (list != null && list.size() > 0) {
                    items.clear();
                    items.addAll(list);
                    setTotalPages("" + list.get(0).getCount(), 10);
                    // The whole reply is stored under "TYPE_NEWS", the same key showNewsPage reads
                    // back through loadCachedNews.
                    saveCache(result.toString(), "TYPE_NEWS");
                    Log.d("NetRequestSuccess----", "成功请求了网络");
                    page++;
                }
                view.showFlightList();
                view.showLoading();
            }

            @Override
            public void onError(Exception e) {

                // On failure the caller's list is left as it was, and page does not change.
                view.showFlightError(e.getMessage());
                view.showLoading();
            }
        }, DateUtils.buildPageName(columnUrl, page), null, null);

    }

    /**
     * 加载更多数据
     */
    @Override
    public void showNewsList(final List<NewsItem> items) {
        view.hideLoading();
        LogUtil.log(NEWS_TAG, page + "=============" + totalPages);
        // For example, after page 3 loads with totalPages 3, page is 4, so this branch shows the
        // last-page message and sends no request.
        if (page > totalPages) {
            view.showFlightError("已经是最后一页");
            view.showLoading();
        } else {
            // The URL is built when this call is made, so it uses the value page holds at that
            // moment, not the value after the reply.
            newsModel.getJsonWithHeaders(new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    List<NewsItem> list = parseNews(result);
                    if (list != null && list.size() > 0) {
                        // A page value of 1 here means no earlier page succeeded, so the reply
                        // replaces the list and becomes the cached first page; later pages are
                        // appended and not cached.
                        if (page == 1) {
                            items.clear();
                            items.addAll(list);
                            saveCache(result.toString(), "TYPE_NEWS");
                        } else {
                            items.addAll(list);
                        }
                        setTotalPages("" + list.get(0).getCount(), 10);
                        ++page;
                    }
                    view.showFlightList();
                    view.showLoading();
                }

                @Override
                public void onError(Exception e) {
                    // page did not advance, so the next call asks for the same page again.
                    view.showFlightError(e.getMessage());
                    view.showLoading();
                }
            }, DateUtils.buildPageName(columnUrl, page), null, null);
        }
    }

    @Override
    public void showImageNews(final List<ImageNews> items) {
        // A null list has nothing to fill, so the view is only told to refresh.
        if (items == null) {
            view.refreshFlight();
            return;
        }
        newsModel.postJsonWithHeaders(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The list is cleared first; parseImageNews turns an empty or dataless reply into
                // an empty list, which leaves items empty and the view not called.
                items.clear();
                List<ImageNews> list = parseImageNews(result);
                if (list == null) {
                    list = loadCachedImageNews("TYPE_IMAGE_NEWS");
                }
                if (list != null && list.size() > 0) {
                    items.addAll(list);
                    // The reply is stored under "TYPE_IMAGE_NEWS" only when it produced items.
                    if (result != null && !TextUtils.isEmpty(result.toString())) {
                        saveImageCache(result.toString(), "TYPE_IMAGE_NEWS");
                    }
                    view.showNoFlight();
                }
            }

            @Override
            public void onError(Exception e) {
                // On a failed request the cached image news replace the list only if the cache
                // holds items; otherwise the list and the view are left as they were.
                List<ImageNews> list = loadCachedImageNews("TYPE_IMAGE_NEWS");
                if (list != null && list.size() > 0) {
                    items.clear();
                    items.addAll(list);
                    view.showNoFlight();
                }
            }
        }, ApiUrls.gdtpNewsIndexUrl, null, null);
    }

    public void saveCache(String json, String key) {
        newsModel.saveCache(json, key);
    }

    /**
     * Writes to the same store as saveCache; the two differ only in the keys their callers pass.
     */
    public void saveImageCache(String json, String key) {
        newsModel.saveCache(json, key);

    }


    /**
     * Returns the cached news for key, or a new empty list when nothing is stored or the stored
     * JSON has no returnData, so the result is not null; stored text that is not valid JSON makes
     * Gson throw.
     */
    public List<NewsItem> loadCachedNews(String key) {
        List<NewsItem> list;
        Cache cache = newsModel.getCache(key);
        if (cache != null) {
            News bean = gson.fromJson(cache.getContent(), News.class);
            if (bean != null && bean.getReturnData() != null && bean.getReturnData().size() > 0) {
                list = bean.getReturnData();
            } else {
                list = new ArrayList<>();
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public List<ImageNews> loadCachedImageNews(String key) {
        List<ImageNews> list;
        Cache cache = newsModel.getCache(key);
        if (cache != null) {
            ImageNewsBean bean = gson.fromJson(cache.getContent(), ImageNewsBean.class);
            if (bean != null && bean.getReturnData() != null && bean.getReturnData().size() > 0) {
                list = bean.getReturnData();
            } else {
                list = new ArrayList<>();
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * totalPages is overwritten on each successful load, so it follows the most recent count the
     * server reported.
     */
    private void setTotalPages(String count, int pageSize) {
        totalPages = DateUtils.calcPageCount(count, pageSize);
    }

    private List<NewsItem> parseNews(JSONObject result) {
        List<NewsItem> list;
        if (result == null || TextUtils.isEmpty(result.toString())) {
            list = new ArrayList<>();
        } else {
            News bean = gson.fromJson(result.toString(), News.class);
            if (bean != null && bean.getReturnData() != null && bean.getReturnData().size() > 0) {
                list = bean.getReturnData();
                // A trailing item with neither HTML nor a title is dropped; for example, a reply
                // of 11 entries whose last one is blank yields 10 items.
                NewsItem last = list.get(list.size() - 1);
                if (TextUtils.isEmpty(last.getNewsHtml()) && TextUtils.isEmpty(last.getNewsTitle())) {
                    list.remove(last);
                }
            } else {
                list = new ArrayList<>();
            }
        }
        return list;
    }


    /**
     * Applies the same parsing rules as parseNews, including dropping a blank trailing item, to
     * ImageNewsBean replies.
     */
    private List<ImageNews> parseImageNews(JSONObject result) {
        List<ImageNews> list;
        if (result == null || TextUtils.isEmpty(result.toString())) {
            list = new ArrayList<>();
        } else {
            ImageNewsBean bean = gson.fromJson(result.toString(), ImageNewsBean.class);
            if (bean != null && bean.getReturnData() != null && bean.getReturnData().size() > 0) {
                list = bean.getReturnData();
                ImageNews last = list.get(list.size() - 1);
                if (TextUtils.isEmpty(last.getNewsHtml()) && TextUtils.isEmpty(last.getNewsTitle())) {
                    list.remove(last);
                }
            } else {
                list = new ArrayList<>();
            }
        }
        return list;
    }

}
