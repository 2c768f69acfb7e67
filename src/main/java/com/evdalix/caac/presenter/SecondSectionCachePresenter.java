/*
 * Stores second-level section JSON per key through CacheRepository, and reads it back into
 * SecondSection objects through Gson and SecondSectionBean.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evdalix.caac.bean.SecondSectionBean;
import com.evdalix.caac.model.source.CacheAccessor;
import com.evdalix.caac.model.source.CacheRepository;
import com.evdalix.caac.model.bean.Cache;
import com.evdalix.caac.model.bean.SecondSection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves and reads second-level section JSON, with a type label as the cache key.
 */
public class SecondSectionCachePresenter implements SecondSectionStore {

    /**
     * Obtained from CacheRepository.getInstance, so every presenter built with the same context
     * goes through that accessor.
     */
    private CacheAccessor store;
    private Gson gson;

    public SecondSectionCachePresenter(Context context, Gson gson) {
        this.store = CacheRepository.getInstance(context);
        this.gson = gson;
    }

    @Override
    public void saveSecondSections(String content, String key) {
        // The existing entry for this key is removed first, then the new content is written under
        // the same key.
        store.deleteCache(key);
        store.saveCache(content, key);
    }

    @Override
    public List<SecondSection> loadSecondSections(String key) {
        List<SecondSection> sections = null;
        Cache cache = store.getCache(key);

        // Missing or empty content, a null datas field and any exception thrown while parsing all
        // yield a new empty list, so callers never get null.
        if (cache != null && !TextUtils.isEmpty(cache.getContent())) {
            try {
                SecondSectionBean bean = gson.fromJson(cache.getContent(), SecondSectionBean.class);
                if (bean.getDatas() != null) {
                    sections = bean.getDatas();
                } else {
                    sections = new ArrayList<>();
                }
            } catch (Exception e) {
                e.printStackTrace();
                sections = new ArrayList<>();
            }
        } else {
            sections = new ArrayList<>();
        }

        return sections;
    }
}
