/*
 * Pages through the service-guide list of one section, filling a list the caller owns and
 * redrawing the SettingsView. showServiceSectionsPage loads page 1. It first decides whether the
 * cache, keyed by the column title, may stand in for a request, using first-entry flags and a last
 * request time kept as static state in ConfigStore. showServiceSections then fetches one more page
 * per call and appends it. The fields page and pageCount link the two: pageCount is set only after
 * a non-empty list is shown, so a first-page load from network or cache must fill the list before
 * next-page calls can send anything.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.androidapp.helpers.DateUtils;
import com.androidapp.helpers.NetworkUtil;
import com.evdalix.caac.ConfigStore;
import com.evdalix.caac.bean.ServiceSecondSectionsList;
import com.evdalix.caac.bean.ServiceSecondSectionsListItem;
import com.evdalix.caac.bean.ServiceSecondSectionsListSubItem;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.bean.Cache;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.model.source.VolleyRequester;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务指南二级页面服务标准、航空器运输服务等
 */
public class ServiceSecondSectionPresenter implements ServiceSectionView {
    private Context context; // 上下文对象
    private com.evdalix.caac.model.source.JsonAsyncApi model; // 异步对象
    private Gson gson; // JSON解析工具
    /**
     * Last page loaded; it starts at 1, is reset to 1 by each first-page load and goes up by one
     * per next-page call, back again when that page fails.
     */
    private int page; // 页码
    private com.evdalix.caac.view.SettingsView view; // Settings界面接口
    /**
     * Each request builds its page URL from this and the current page with
     * DateUtils.buildPageName.
     */
    private String url; // 基准URL
    /**
     * Stays zero until computePageCount runs; while it is zero, the first next-page call goes
     * straight to the last-page message.
     */
    private int pageCount; // 总页数
    /**
     * Its column title is both the cache key and the value matched against the six section names
     * below.
     */
    private SecondSection section; // 服务指南标题对象

    /**
     * 构造函数
     *
     * 1、用于分页显示
     * 2、页码从1开始
     */
    public ServiceSecondSectionPresenter(Context context, Gson gson, com.evdalix.caac.view.SettingsView view, RequestQueue queue, SecondSection secondSection) {
        this.context = context;
        this.gson = gson;
        this.view = view;
        this.model = VolleyRequester.getInstance(context, queue);
        this.section = secondSection;
        this.url = secondSection.getColumnUrl(); // 基准URL
        this.page = 1;
    }

    /**
     * 显示首页列表数据
     *
     * 数据显示流程：
     * 1、短时间内再次进入或没有网络时，从缓存中加载数据显示到列表中
     * 2、否则发送请求，获取到网络数据显示列表
     * 3、请求回来的数据为空时，显示缓存中的数据
     */
    @Override
    public void showServiceSectionsPage(final List<ServiceSecondSectionsListItem> list, int currentItem) {
        Log.d("executeHttpFromTop===","请求方法");
        // Only currentItem 0 runs the cache-versus-network decision; any other value skips to the
        // generic first-page path further down.
        if(currentItem == 0) {
            Log.d("if------","进入if----");
            // Each of the six named sections has a one-time ConfigStore flag. On the first visit
            // the flag is cleared and the code falls through to a request without consulting the
            // cache. Only the flight-standards branch also seeds lastRequestTime when none is set.
            if(section.getColumnTitle().equals("飞行标准类") && ConfigStore.firstFlightStandardsEntry) {
                Log.d("fjdig----","第一次进入飞行标准类");
                if("" == ConfigStore.lastRequestTime || ConfigStore.lastRequestTime == null) {
                    ConfigStore.lastRequestTime = ConfigStore.currentTime();
                    Log.d("fir-------","" + ConfigStore.lastRequestTime);
                }
                ConfigStore.firstFlightStandardsEntry = false;
            } else if(section.getColumnTitle().equals("航空器适航审定类") && ConfigStore.firstAirworthinessEntry) {
                Log.d("ooooooo----","第一次进入航空器适航审定类");
                ConfigStore.firstAirworthinessEntry = false;
            } else if(section.getColumnTitle().equals("空中交通管理类") && ConfigStore.firstAirTrafficEntry) {
                Log.d("aaaaaa----","第一次进入空中交通管理类");
                ConfigStore.firstAirTrafficEntry = false;
            } else if(section.getColumnTitle().equals("机场建设管理类") && ConfigStore.firstAirportConstructionEntry) {
                Log.d("aaaaaa----","第一次进入机场建设管理类");
                ConfigStore.firstAirportConstructionEntry = false;
            } else if(section.getColumnTitle().equals("运输市场管理类") && ConfigStore.firstTransportMarketEntry) {
                Log.d("aaaaaa----","第一次进入运输市场管理类");
                ConfigStore.firstTransportMarketEntry = false;
            } else if(section.getColumnTitle().equals("综合类") && ConfigStore.firstGeneralServiceEntry) {
                Log.d("aaaaaa----","第一次进入综合类");
                ConfigStore.firstGeneralServiceEntry = false;
            } else {
                // Reached for any other title, or for a named section whose flag has already been
                // cleared.
                Log.d("else------","进入else");
                String cur = ConfigStore.currentTime();
                Log.d("cur--------",cur);
                Log.d("SUB","" + ConfigStore.secondsBetween(ConfigStore.lastRequestTime, cur));
                // 距上次请求不超过20秒或没有网络时，优先使用缓存
                if(ConfigStore.secondsBetween(ConfigStore.lastRequestTime, cur) <= 20 || !NetworkUtil.isNetworkAvailable(context)) {
                    // Items are appended, not swapped in, so anything already in the list stays
                    // ahead of the cached ones.
                    list.addAll(readCache(section.getColumnTitle()));
                    Log.d("Cache------","5秒内加入cache");
                    if (null != list && list.size() > 0) {
                        computePageCount(list.get(0).getCount() + "", 10); // 计算总页数
                        view.showSettings();
                        view.showLoading();
                        Log.d("Exit------","5秒内加入缓存之后就退出");
                        // Returning here skips the page reset and the request. lastRequestTime is
                        // not updated, so the 20-second window still counts from the earlier
                        // request.
                        return;
                    }
                }
                // Set only when the cache did not satisfy the load, so each network load restarts
                // the 20-second window, which all sections share through ConfigStore.
                ConfigStore.lastRequestTime = ConfigStore.currentTime();
                Log.d("resetTime----","大于5秒重设时间，并且往下走");
            }
        }
        view.hideLoading();
        // 第一页且列表为空时，没有网络则从缓存中加载
        if (null != list && list.size() == 0 && page == 1) {
            if(!NetworkUtil.isNetworkAvailable(context)) {
                list.addAll(readCache(section.getColumnTitle()));
            }
            if (null != list && list.size() > 0) {
                computePageCount(list.get(0).getCount() + "", 10); // 计算总页数
                view.showSettings();
                view.showLoading();
                return;
            }
        }
        // Reset before the URL is built, so the request always asks for page 1 even after
        // next-page calls have advanced page.
        page = 1;         // 页数重置为1
        ResponseCallback listener = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                List<ServiceSecondSectionsListItem> items = parseItems(object);
                // An answer that parses to no items falls back to the cached list; only a
                // non-empty answer overwrites the cache.
                if (null == items || items.size() == 0) {   // 无数据时从缓存中获取
                    Log.d("temp---------","进入temp，还从缓存中获取");
                    items = readCache(section.getColumnTitle());
                } else {
                    saveCache(object.toString(), section.getColumnTitle());
                }
                if (null != items && items.size() > 0) {
                    // The caller's list instance is kept and its contents are replaced with the
                    // page-1 items.
                    list.clear();
                    list.addAll(items);
                    // The total is the first item's getCount, turned into a string for
                    // DateUtils.calcPageCount with a page size of 10.
                    computePageCount(items.get(0).getCount() + "", 10); // 计算总页数
                    view.showSettings();
                } else {
                    view.showSettingsError("网络有误，请稍后再试！");
                }
                view.showLoading();
            }

            @Override
            public void onError(Exception e) {
                view.showSettingsError("");
                view.showLoading();
            }
        };
        // Page 1 is fetched with postJsonAsync, while later pages use getJsonAsync; both pass null
        // for the two trailing arguments.
        model.postJsonAsync(listener, DateUtils.buildPageName(url, page), null, null);
    }

    /**
     * 加载下一页列表数据
     *
     * @param list: 当前标题项包含的相关内容
     */
    @Override
    public void showServiceSections(final List<ServiceSecondSectionsListItem> list) {
        view.hideLoading();
        // Advanced before the bound check; past the last page no request is sent and page stays
        // above pageCount until the next first-page load. A failed page is stepped back, so the
        // next call asks for it again.
        page++;
        // Example: after a load that set pageCount to 3, the next two calls request pages 2 and 3;
        // the third makes page 4 > 3 and only shows the last-page text.
        if (page > pageCount) {
            view.openUrl("已经是最后一页");
            view.showLoading();
        } else {
            ResponseCallback listener = new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    List<ServiceSecondSectionsListItem> items = parseItems(object);
                    if (null != items && items.size() > 0) {
                        // The items are appended to the existing ones, and pageCount is recomputed
                        // from this page's first item, so a changed total on the server moves the
                        // bound.
                        list.addAll(items);
                        computePageCount(items.get(0).getCount() + "", 10);
                    }
                    // The view is redrawn even when the page came back empty, and in that case
                    // page stays advanced.
                    view.showSettings();
                    view.showLoading();
                }
                @Override
                public void onError(Exception e) {
                    page--;
                    view.showSettingsError(e.getMessage());
                    view.showLoading();
                }
            };
            model.getJsonAsync(listener, DateUtils.buildPageName(url, page), null, null);
        }
    }

    /**
     * 保存缓存为参数Cache对象
     *
     * @param response : JSON数据
     * @param key : JSON数据的标识
     */
    public void saveCache(String response, String key) {
        // Only the first-page success path calls this, with the column title as key, so each
        // section keeps one entry holding its latest non-empty first page.
        model.saveCache(response, key);
    }

    /**
     * 从缓存中读取JSON数据为List<ServiceSecondSectionsListItem>对象
     *
     * @param key : JSON数据的标识
     * @return 服务指南二级页面的列表数据
     * List<ServiceSecondSectionsListItem>
     */
    public List<ServiceSecondSectionsListItem> readCache(String key) {
        // A missing entry, empty content or text that is not valid JSON all return an empty list;
        // callers check the size rather than testing for null.
        Cache cache = model.getCache(key);
        if (null != cache && !TextUtils.isEmpty(cache.getContent())) {
            try {
                return parseItems(new JSONObject(cache.getContent()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * 根据参数分页尺寸计算总页数
     *
     * @param totalCount: 服务指南列表总数
     * @param pageSize   : 预加载的页面尺寸
     */
    private void computePageCount(String totalCount, int pageSize) {
        // The only writer of pageCount; it is called with the first item's count each time a
        // non-empty list is shown.
        pageCount = DateUtils.calcPageCount(totalCount, pageSize);
    }

    /**
     * 解析参数JSON数据为服务指南二级页面的列表数据
     *
     * @param response : 服务指南二级页面模块JSON数据
     * @return 服务指南二级页列表项List<ServiceSecondSectionsListItem>
     */
    private List<ServiceSecondSectionsListItem> parseItems(JSONObject response) {
        // Never returns null: the result is an empty ArrayList when the response or its returnData
        // is missing or empty.
        List<ServiceSecondSectionsListItem> itemList = new ArrayList<>();
        if (null != response && !TextUtils.isEmpty(response.toString())) {
            ServiceSecondSectionsList list = gson.fromJson(response.toString(), ServiceSecondSectionsList.class);
            if (null != list && null != list.getReturnData() && list.getReturnData().size() > 0) {
                itemList = list.getReturnData();
                // 丢弃不完整数据
                ServiceSecondSectionsListItem lastItem = itemList.get(itemList.size() - 1);
                if (TextUtils.isEmpty(lastItem.getServiceTitle()) && TextUtils.isEmpty(lastItem.getServiceURL())) {
                    itemList.remove(lastItem);
                }
                // The same rule applies one level down: each item's last sub-item is removed when
                // its sub-title and sub-URL are both empty.
                for (ServiceSecondSectionsListItem item : itemList) {
                    List<ServiceSecondSectionsListSubItem> subItemList = item.getSubServiceArray();
                    if (null != subItemList && subItemList.size() > 0) {
                        ServiceSecondSectionsListSubItem subLastItem = subItemList.get(subItemList.size() - 1);
                        if (TextUtils.isEmpty(subLastItem.getSubServiceTitle()) && TextUtils.isEmpty(subLastItem.getSubServiceURL())) {
                            subItemList.remove(subLastItem);
                        }
                    }
                }
            }
        }
        return itemList;
    }
}
