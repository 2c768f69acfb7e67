/*
 * Supplies the two lists of second-level sections, news and public information, to a
 * SectionListView. Each list is tried in order from the caller's list, then a local store, then
 * the network. Both public methods follow the same path and differ only in cache key, request
 * method and URL. A network reply is parsed by parseSections, appended to the caller's list, saved
 * raw to the store under the same key and shown; the selected button is marked first in every
 * case.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.RequestQueue;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.SecondSectionBean;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.JsonRequester;
import com.evdalix.caac.model.source.SimpleRequestApi;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.view.SectionListView;
import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class SecondSectionPresenterImpl implements SecondSectionView {
    private SecondSectionStore cache;
    private SectionListView view;
    private Gson gson;
    private SimpleRequestApi model;
    private Context context;

    public SecondSectionPresenterImpl(SecondSectionStore cache, SectionListView view, Gson gson, RequestQueue requestQueue, Context context) {
        this.cache = cache;
        this.view = view;
        this.gson = gson;
        this.context = context;
        // Unlike the other presenters, this requester is built directly around the given queue
        // rather than fetched through getInstance.
        this.model = new JsonRequester(requestQueue);
    }

    @Override
    public void showSections(final List<SecondSection> list, final View selectBtn) {
        view.setButtonSelected(selectBtn);
        view.hideLoading();
        // Only an empty list is filled from the store; a list that already has entries is shown as
        // it is, with no request.
        if (list != null && list.size() == 0) {
            list.addAll(cache.loadSecondSections("TYPE_NEWS_SECOND_SECTION"));
        }
        if (list != null && list.size() > 0) {

            view.showLoading();
            view.showSections(list, selectBtn);
        } else {
            model.sendPlainRequest(new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    LogUtil.log(SecondSectionPresenterImpl.class.getSimpleName(), object.toString());
                    List<SecondSection> sections = parseSections(gson, object);
                    view.showLoading();
                    // A reply that fails to parse leaves the list and store untouched and shows no
                    // tip, unlike a network error.
                    if (sections != null) {
                        list.addAll(sections);
                        cache.saveSecondSections(object.toString(), "TYPE_NEWS_SECOND_SECTION");
                        view.showSections(list, selectBtn);
                    }
                }

                @Override
                public void onError(Exception ex) {
                    LogHelper.logError(SecondSectionPresenterImpl.class.getSimpleName(), ex);
                    view.showLoading();
                    view.showTip("网络有误，请稍后再试！");
                }
            }, ApiUrls.newsIndexUrl);
        }
    }

    @Override
    public void updateSections(final List<SecondSection> list, final View selectBtn) {
        view.setButtonSelected(selectBtn);
        view.hideLoading();
        if (list != null && list.size() == 0) {
            list.addAll(cache.loadSecondSections("TYPE_PUBLIC_SECOND_SECTION"));
        }
        if (list != null && list.size() > 0) {

            view.showLoading();
            view.showSections(list, selectBtn);
        } else {
            // Differs from showSections in using the cached request variant and the public
            // information index URL, and in logging nothing on error.
            model.sendCachedRequest(new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    LogUtil.log(SecondSectionPresenterImpl.class.getSimpleName(), object.toString());
                    List<SecondSection> sections = parseSections(gson, object);
                    view.showLoading();
                    if (sections != null) {
                        list.addAll(sections);
                        cache.saveSecondSections(object.toString(), "TYPE_PUBLIC_SECOND_SECTION");
                        view.showSections(list, selectBtn);
                    }
                }

                @Override
                public void onError(Exception ex) {
                    view.showLoading();
                    view.showTip("网络有误，请稍后再试！");
                }
            }, ApiUrls.infoDisclosureIndexUrl);
        }
    }
    /**
     * Returns null, not an empty list, when gson or the object is null, when the bean has no data,
     * or when parsing throws. Callers rely on that null to skip saving and showing.
     */
    public List<SecondSection> parseSections(Gson gson, JSONObject object) {
        List<SecondSection> list = null;
        if (gson != null && object != null) {
            try {
                SecondSectionBean bean = gson.fromJson(object.toString(), SecondSectionBean.class);
                if (bean != null && bean.getDatas() != null) {
                    list = bean.getDatas();
                    // drop a trailing entry that has neither url nor title
                    if (list.size() > 0) {
                        SecondSection tail = list.get(list.size() - 1);
                        // Example: a list of five whose last entry has an empty URL and title
                        // comes back with four; only the final entry is checked.
                        if (TextUtils.isEmpty(tail.getColumnUrl()) && TextUtils.isEmpty(tail.getColumnTitle()))
                            list.remove(list.size() - 1);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            }
        }
        return list;
    }
}
