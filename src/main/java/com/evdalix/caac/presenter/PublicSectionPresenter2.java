/*
 * Presents two kinds of public second-level section lists: a by-part list of SecondSection and a
 * paged by-file-number list of PublicSecondSectionsListItem. Each is loaded from a cached JSON
 * snapshot or by a POST through the shared JsonMethodApi. Callers pass in the list their UI
 * displays, and the callbacks fill or replace that list in place before calling into the
 * FeedbackView. The three file-number methods share page and maxPage: page is written back into
 * the section's URL parameters after each successful load, and maxPage is recomputed whenever a
 * file-number response with data is parsed, whether it came from the network or the cache.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.androidapp.helpers.DateUtils;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.bean.PublicSecondSectionsByPart;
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
import com.evdalix.caac.view.FeedbackView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicSectionPresenter2 implements SectionListView {

    public static final String logTag = PublicSectionPresenter2.class.getSimpleName();
    private Gson gson;
    private FeedbackView view;
    private Context context;
    private JsonMethodApi sectionApi;
    private CacheStore cacheDao;

    /**
     * Next page number to request for the file-number list; it starts at 1 and rises by one after
     * each successful non-empty load.
     */
    private int page;
    /**
     * Zero until a file-number response with data has been parsed; loadMorePublicSections compares
     * page against it.
     */
    private int maxPage;

    private SecondSection section;

    public PublicSectionPresenter2(Gson gson, Context context, RequestQueue requestQueue, SecondSection section, FeedbackView view) {
        this.gson = gson;
        sectionApi = CachedStringRequester.getInstance(context, requestQueue);
        cacheDao = CacheRepository.getInstance(context);
        this.context = context;
        this.section = section;
        this.view = view;

        page = 1;
        // Seeds the page parameter, so the first file-number request asks for page 1.
        this.section.addColumnUrlParams(new Params("page", page + ""));
    }

    /**
     * 获取按条目公开的二级栏目列表
     */
    @Override
    public void showSecondSections(List<SecondSection> sections) {
        view.hideLoading();

        if (sections == null) {
            view.showLoading();
            view.openUrl("网络有误请稍后重试！");
        } else {
            // When a by-part snapshot exists, it is appended to the caller's list and no request
            // is made; otherwise refreshSecondSections fills the list from the network, repeating
            // the hideLoading call and the null check.
            List<SecondSection> cached = loadCachedParts("TYPE_PUBLIC_FOR_BY_PART");
            if (cached != null && cached.size() > 0) {
                sections.addAll(cached);
                view.showFeedbackForm();
                view.showLoading();
            } else {
                refreshSecondSections(sections);
            }
        }
    }

    /**
     * 刷新重新加载按条目公开的二级栏目列表
     */
    @Override
    public void refreshSecondSections(final List<SecondSection> sections) {
        view.hideLoading();

        if (sections == null) {
            view.showLoading();
            view.openUrl("网络有误请稍后重试！");
        } else {
            // This request uses the section's SColumn URL and its getsColumnUrlParams list, not
            // the column URL and parameters that the file-number methods send.
            sectionApi.sendJsonRequestWithMethod(Request.Method.POST, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    List<SecondSection> sectionList = parsePartSections(jsonObject);

                    // An empty response leaves both the caller's list and the cache unchanged;
                    // only a non-empty one overwrites the by-part snapshot and the list contents.
                    if (sectionList != null && sectionList.size() > 0) {
                        saveCache(jsonObject.toString(), "TYPE_PUBLIC_FOR_BY_PART");
                        // Clearing before addAll makes a refresh replace the list rather than
                        // extend it.
                        sections.clear();
                        sections.addAll(sectionList);

                        view.showFeedbackForm();
                    } else {
                        view.showFeedbackError("网络有误，稍后重试！");
                    }

                    view.showLoading();
                }

                @Override
                public void onError(Exception e) {
                    view.showFeedbackError(e.getMessage());
                    view.showLoading();
                }
            }, section.getSColumnUrl(), null, toParamMap(section.getsColumnUrlParams()));
        }
    }

    /**
     * 获取按文号公开的二级栏目列表
     */
    @Override
    public void showPublicSections(final List<PublicSecondSectionsListItem> items) {
        view.hideLoading();

        if (items == null) {
            view.showLoading();
            view.openUrl("网络有误请稍后重试！");
        } else {
            // Parsing the cached snapshot also recomputes maxPage from its total and page size,
            // but page is left as it is, so the next load-more asks for whatever page is currently
            // set.
            List<PublicSecondSectionsListItem> cached = loadCachedItems("TYPE_PUBLIC_FOR_BY_FILENUM");

            if (cached != null && cached.size() > 0) {
                LogUtil.log(logTag, "getCacheForFilenum");
                items.addAll(cached);
                view.hideFeedbackForm();
                view.showLoading();
            } else {
                sectionApi.sendJsonRequestWithMethod(Request.Method.POST, new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        List<PublicSecondSectionsListItem> itemList = parseFilenumItems(jsonObject);

                        if (itemList != null && itemList.size() > 0) {
                            // Only a first-page response clears the list and is cached, so the
                            // snapshot holds page one and later pages are appended after it.
                            if (page == 1) {
                                items.clear();
                                saveCache(jsonObject.toString(), "TYPE_PUBLIC_FOR_BY_FILENUM");
                            }

                            items.addAll(itemList);
                            // Advancing page and writing it into the section parameters makes the
                            // next request fetch the following page; for example, after page 1
                            // succeeds, page becomes 2 and the next call sends page=2.
                            page++;
                            section.addColumnUrlParams(new Params("page", page + ""));
                            view.hideFeedbackForm();
                        } else {
                            view.showSubmitError("网络有误，请稍后重试！");
                        }

                        view.showLoading();
                    }

                    @Override
                    public void onError(Exception e) {
                        view.showSubmitError("网络有误，请稍后重试！");
                        view.showLoading();
                    }
                }, section.getColumnUrl(), null, toParamMap(section.getColumnUrlParams()));
            }
        }
    }

    /**
     * 刷新二级栏目列表
     */
    @Override
    public void refreshPublicSections(final List<PublicSecondSectionsListItem> items) {
        view.hideLoading();

        if (items == null) {
            view.showLoading();
            view.openUrl("网络有误请稍后重试！");
        } else {
            // Restarting at 1 makes the request fetch the first page however far earlier loads had
            // gone.
            page = 1;
            section.addColumnUrlParams(new Params("page", page + ""));
            sectionApi.sendJsonRequestWithMethod(Request.Method.POST, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    List<PublicSecondSectionsListItem> itemList = parseFilenumItems(jsonObject);

                    if (itemList != null && itemList.size() > 0) {
                        // Because page was just reset to 1, each successful refresh replaces the
                        // cached snapshot with a fresh first page.
                        saveCache(jsonObject.toString(), "TYPE_PUBLIC_FOR_BY_FILENUM");
                        items.clear();
                        items.addAll(itemList);
                        page++;
                        section.addColumnUrlParams(new Params("page", page + ""));
                        view.hideFeedbackForm();
                    } else {
                        view.showSubmitError("网络有误，请稍后重试！");
                    }

                    view.showLoading();
                }

                @Override
                public void onError(Exception e) {
                    view.showSubmitError(e.getMessage());
                    view.showLoading();
                }
            }, section.getColumnUrl(), null, toParamMap(section.getColumnUrlParams()));
        }
    }

    /**
     * 加载更多二级栏目
     */
    @Override
    public void loadMorePublicSections(final List<PublicSecondSectionsListItem> items) {
        view.hideLoading();

        if (items == null) {
            view.showLoading();
            view.openUrl("网络有误请稍后重试！");
        } else if (page > maxPage) {
            view.showSubmitError("当前已是最后页");
            view.showLoading();
        } else {
            sectionApi.sendJsonRequestWithMethod(Request.Method.POST, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    List<PublicSecondSectionsListItem> itemList = parseFilenumItems(jsonObject);

                    if (itemList != null && itemList.size() > 0) {
                        // page is 1 here only when no earlier file-number load has succeeded since
                        // construction or the last refresh.
                        if (page == 1) {
                            items.clear();
                            saveCache(jsonObject.toString(), "TYPE_PUBLIC_FOR_BY_FILENUM");
                        }

                        items.addAll(itemList);
                        page++;
                        section.addColumnUrlParams(new Params("page", page + ""));
                        view.hideFeedbackForm();
                    } else {
                        view.showSubmitError("网络有误，请稍后重试！");
                    }

                    view.showLoading();
                }

                @Override
                public void onError(Exception e) {
                    view.showSubmitError(e.getMessage());
                    view.showLoading();
                }
            }, section.getColumnUrl(), null, toParamMap(section.getColumnUrlParams()));
        }
    }

    public void saveCache(final String content, String type) {
        cacheDao.saveCache(content, type);
    }

    /**
     * Returns an empty list when nothing is cached under type or the stored text is not valid
     * JSON; the JSONException is printed and not rethrown.
     */
    public List<SecondSection> loadCachedParts(String type) {
        List<SecondSection> cachedSections = new ArrayList<>();

        Cache cache = cacheDao.getCache(type);

        if (cache != null) {
            try {
                cachedSections = parsePartSections(new JSONObject(cache.getContent()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return cachedSections;
    }

    /**
     * Works like loadCachedParts, except that parsing a cached snapshot with data also resets
     * maxPage as a side effect.
     */
    public List<PublicSecondSectionsListItem> loadCachedItems(String type) {
        List<PublicSecondSectionsListItem> cached = new ArrayList<>();

        Cache cache = cacheDao.getCache(type);
        if (cache != null) {
            try {
                cached = parseFilenumItems(new JSONObject(cache.getContent()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return cached;
    }

    /**
     * Parses the response with Gson and returns its returnData list. A null object or missing or
     * empty returnData gives a new empty list, so the result is never null.
     */
    private List<SecondSection> parsePartSections(JSONObject jsonObject) {
        List<SecondSection> sectionList = null;

        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
            LogUtil.log(logTag, "convertJsonTOListForByPart=================" + jsonObject.toString());
            PublicSecondSectionsByPart bean = gson.fromJson(jsonObject.toString(), PublicSecondSectionsByPart.class);
            if (bean != null && bean.getReturnData() != null && bean.getReturnData().size() > 0) {
                sectionList = bean.getReturnData();
                // 去掉末尾的空条目
                SecondSection sec = sectionList.get(sectionList.size() - 1);
                if (TextUtils.isEmpty(sec.getColumnTitle()) && TextUtils.isEmpty(sec.getColumnUrl())) {
                    sectionList.remove(sec);
                }
            } else {
                sectionList = new ArrayList<>();
            }
        } else {
            sectionList = new ArrayList<>();
        }

        return sectionList;
    }

    private List<PublicSecondSectionsListItem> parseFilenumItems(JSONObject jsonObject) {
        List<PublicSecondSectionsListItem> items = null;
        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
            LogUtil.log(logTag, "convertJsonTOListForFilenum=================" + jsonObject.toString());
            PublicSecondSectionsList bean = gson.fromJson(jsonObject.toString(), PublicSecondSectionsList.class);

            if (bean != null && bean.getReturnData() != null && bean.getReturnData().size() > 0) {
                // maxPage is recomputed only when the response carries data, so an empty response
                // keeps the previous value.
                computeMaxPage(bean.getTotal(), bean.getPageSize());
                items = bean.getReturnData();
                // 去掉末尾的空条目
                PublicSecondSectionsListItem item = items.get(items.size() - 1);
                if (TextUtils.isEmpty(item.getDocTitle()) && TextUtils.isEmpty(item.getDetailURL())) {
                    items.remove(item);
                }
            } else {
                items = new ArrayList<>();
            }
        } else {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Entries with the same name collapse into one key, and the later value wins: a list holding
     * page=1 and then page=2 sends page=2. A null or empty list yields an empty map.
     */
    private Map<String, String> toParamMap(List<Params> params) {
        Map<String, String> paramMap = new HashMap<>();

        if (params != null && params.size() > 0) {
            for (Params param : params) {
                paramMap.put(param.getParamName(), param.getParamValue());
            }
        }

        LogUtil.log(logTag, paramMap.toString());

        return paramMap;
    }

    private void computeMaxPage(String total, String pageSize) {
        maxPage = DateUtils.calcTotalPages(total, pageSize);
    }
}
