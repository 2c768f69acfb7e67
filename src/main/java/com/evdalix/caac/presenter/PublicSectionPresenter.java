/*
 * Loads paged lists of public documents for one column into a NoticeView and chooses between cache
 * and network with the shared flags and lastRequestTime in ConfigStore. showItems makes that
 * choice. refreshItems fetches page 1 by POST and caches the reply under the column title.
 * loadMoreItems requests whatever page number is stored in the section's "page" URL param and
 * appends it. The page field, the "page" param and totalPages change together: each non-empty
 * reply advances page, writes it into the params and resets totalPages from the reply's total and
 * page size.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.androidapp.helpers.DateUtils;
import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.helpers.NetworkUtils;
import com.evdalix.caac.ConfigStore;
import com.evdalix.caac.bean.PublicSecondSectionsList;
import com.evdalix.caac.bean.PublicSecondSectionsListItem;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.CacheRepository;
import com.evdalix.caac.model.source.CacheStore;
import com.evdalix.caac.model.source.CachedStringRequester;
import com.evdalix.caac.model.source.JsonMethodApi;
import com.evdalix.caac.model.bean.Cache;
import com.evdalix.caac.model.bean.Params;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.view.NoticeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PublicSectionPresenter implements PublicSectionView {
    public static final String SECTION_TAG = PublicSectionPresenter.class.getSimpleName();
    private Context context;
    private JsonMethodApi model;
    /**
     * Cache writes go through CacheRepository, while loadCachedSections reads through the request
     * model's getCache.
     */
    private CacheStore cacheModel;
    private NoticeView view;
    private Gson gson;
    private int page;
    private int totalPages;
    private SecondSection section;

    public PublicSectionPresenter(Context context, RequestQueue queue, NoticeView view, Gson gson, SecondSection section) {
        this.context = context;
        this.model = CachedStringRequester.getInstance(context, queue);
        cacheModel = CacheRepository.getInstance(context);
        this.view = view;
        this.gson = gson;
        this.section = section;
        page = 1;
        // The "page" param is added here so the first request already carries it.
        this.section.addColumnUrlParams(new Params("page", "" + page));
    }

    /**
     * Decides between cache and network. firstPublicEntry marks the first entry overall and only initialises
     * lastRequestTime. The per-column flags let the first visit to each named column skip the
     * timeout check. Any other call serves cached items for the column when inside the timeout
     * window or offline.
     */
    @Override
    public void showItems(final List<PublicSecondSectionsListItem> items) {
        // The first entry overall only stores a start time and then loads from the network.
        if (ConfigStore.firstPublicEntry) {

            //判断lastRequestTime是否为空
            if ("" == ConfigStore.lastRequestTime || ConfigStore.lastRequestTime == null) {
                ConfigStore.lastRequestTime = ConfigStore.currentTime();
                Log.d("fir-------", "" + ConfigStore.lastRequestTime);
            }
            ConfigStore.firstPublicEntry = false;

        } else if (section.getColumnTitle().equals("最新更新") && ConfigStore.firstLatestUpdatesEntry) {
            // The first visit to this named column skips the timeout check and loads from the
            // network; the flag is read through the ConfigStore class, so it holds across
            // presenter instances.
            Log.d("ooooooo----", "第一次进入最新更新");
            ConfigStore.firstLatestUpdatesEntry = false;
        } else if (section.getColumnTitle().equals("法律法规") && ConfigStore.firstLawsEntry) {
            Log.d("aaaaaa----", "第一次进入法律法规");
            ConfigStore.firstLawsEntry = false;
        } else if (section.getColumnTitle().equals("规范性文件") && ConfigStore.firstNormativeDocumentsEntry) {
            Log.d("aaaaaa----", "第一次进入规范性文件");
            ConfigStore.firstNormativeDocumentsEntry = false;
        } else if (section.getColumnTitle().equals("统计数据") && ConfigStore.firstStatisticsEntry) {
            Log.d("aaaaaa----", "第一次进入统计数据");
            ConfigStore.firstStatisticsEntry = false;
        } else {
            Log.d("else------", "进入else");
            String cur = ConfigStore.currentTime();
            Log.d("cur--------", cur);
            Log.d("SUB", "" + ConfigStore.secondsBetween(ConfigStore.lastRequestTime, cur));

            // For example, if lastRequestTime is 20 seconds old and getTimeout() returns 60,
            // cached items for the column title are appended and no request is sent; an empty
            // cache falls through to a request.
            if (ConfigStore.secondsBetween(ConfigStore.lastRequestTime, cur) <= ConfigStore.getTimeout()
                    || !NetworkUtils.isNetworkAvailable(context)
                    ) {
                //不更新
                List<PublicSecondSectionsListItem> cachedItems;
                cachedItems = loadCachedSections(section.getColumnTitle());
                if (cachedItems != null && cachedItems.size() > 0) {
                    // Unlike refreshItems, this appends the cached items without clearing items
                    // first.
                    items.addAll(cachedItems);
                    view.hideWarning();
                    view.showLoading();
                    return;
                }
            }
            //更新
            ConfigStore.lastRequestTime = ConfigStore.currentTime();
        }
        // Reached on any first entry, after the timeout has passed, or when the cache was empty.
        refreshItems(items);
    }


    @Override
    public void refreshItems(final List<PublicSecondSectionsListItem> items) {
        view.hideLoading();


        // The page is reset to 1 and written into the params before the request. After a
        // successful load the param is set to 2 for the next loadMoreItems call.
        page = 1;
        section.addColumnUrlParams(new Params("page", "" + page));
        // toParamMap runs when this call is made, so the request carries the params with page 1
        // just written in.
        model.sendJsonRequestWithMethod(Request.Method.POST, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                List<PublicSecondSectionsListItem> list = parseSections(result);
                if (list != null && list.size() > 0) {
                    items.clear();
                    items.addAll(list);
                    // The column title is the cache key, the same key showItems reads back through
                    // loadCachedSections.
                    saveCache(result.toString(), section.getColumnTitle());
                    page++;
                    // Writing page 2 into the params sets up the next loadMoreItems request.
                    section.addColumnUrlParams(new Params("page", "" + page));
                    view.hideWarning();
                }
                view.showLoading();
            }

            @Override
            public void onError(Exception e) {
                view.showWarning(e.getMessage());
                view.showLoading();
            }
        }, section.getColumnUrl(), null, toParamMap(section.getColumnUrlParams()));
    }

    @Override
    public void loadMoreItems(final List<PublicSecondSectionsListItem> items) {
        view.hideLoading();
        // totalPages is set only in parseSections, so before any reply or cache read it is 0 and
        // page 1 is reported as the last page.
        if (page > totalPages) {
            view.showWarning("当前已是最后页");
            view.showLoading();
        } else {
            model.sendJsonRequestWithMethod(Request.Method.POST, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    List<PublicSecondSectionsListItem> list = parseSections(result);
                    if (list != null && list.size() > 0) {
                        // page is still 1 only when no earlier page has loaded, so this reply is
                        // the first page and replaces both the list and the cache.
                        if (page == 1) {
                            items.clear();
                            saveCache(result.toString(), section.getColumnTitle());
                        }
                        items.addAll(list);
                        page++;
                        section.addColumnUrlParams(new Params("page", "" + page));
                        view.hideWarning();
                    } else {
                        // A reply without items leaves page unchanged, so the next call asks for
                        // the same page again.
                        view.showWarning("网络有误，请稍后再试！");
                    }
                    view.showLoading();
                }

                @Override
                public void onError(Exception e) {
                    view.showWarning(e.getMessage());
                    view.showLoading();
                }
            }, section.getColumnUrl(), null, toParamMap(section.getColumnUrlParams()));
        }
    }

    /**
     * Unlike PublicDetailPresenter's version, a null list gives a null map instead of an empty
     * one; a repeated name keeps its last value.
     */
    private Map<String, String> toParamMap(List<Params> list) {
        Map<String, String> result = null;
        if (list == null) {
            LogUtil.log(SECTION_TAG, ">>>>>>>>>>>>> list is null.");
            return result;
        }
        result = new HashMap<>();
        for (Params p : list) {
            result.put(p.getParamName(), p.getParamValue());
            LogUtil.log(SECTION_TAG,
                    "parasName:[" + p.getParamName() + "] ParamValue:[" + p.getParamValue());
        }
        LogUtil.log(SECTION_TAG, ">>>>>>>>>>>>>" + result.toString());
        return result;
    }

    public void saveCache(String json, String key) {
        // The old entry for key is deleted before the new text is saved.
        cacheModel.deleteCache(key);
        cacheModel.saveCache(json, key);
    }

    public List<PublicSecondSectionsListItem> loadCachedSections(String key) {
        List<PublicSecondSectionsListItem> list;
        Cache cache = model.getCache(key);
        if (cache != null) {
            try {
                // Cached text goes through parseSections like a live reply, which also resets
                // totalPages; text that cannot be read is logged and gives an empty list.
                list = parseSections(new JSONObject(cache.getContent()));
            } catch (Exception e) {
                LogHelper.logError(SECTION_TAG, e);
                list = new ArrayList<>();
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    private List<PublicSecondSectionsListItem> parseSections(JSONObject result) {
        List<PublicSecondSectionsListItem> list;
        // A reply that is blank after trimming gives an empty list and leaves totalPages as it
        // was.
        if (result == null || TextUtils.isEmpty(result.toString().trim())) {
            list = new ArrayList<>();
        } else {
            LogUtil.log(SECTION_TAG, section.getColumnTitle() + "================" + result.toString());
            PublicSecondSectionsList bean = gson.fromJson(result.toString(), PublicSecondSectionsList.class);
            if (bean != null && bean.getReturnData() != null && bean.getReturnData().size() > 0) {
                // total and pageSize arrive as strings, and DateUtils.calcTotalPages turns them
                // into the page count used by loadMoreItems.
                setTotalPages(bean.getTotal(), bean.getPageSize());
                list = bean.getReturnData();
                // A last item with neither a detail URL nor a title is dropped before the list is
                // returned.
                PublicSecondSectionsListItem item = list.get(list.size() - 1);
                if (TextUtils.isEmpty(item.getDetailURL())
                        && TextUtils.isEmpty(item.getDocTitle())) {
                    list.remove(item);
                }
            } else {
                list = new ArrayList<>();
            }
        }
        return list;
    }

    private void setTotalPages(String totalRecord, String pageSize) {
        totalPages = DateUtils.calcTotalPages(totalRecord, pageSize);
    }
}
