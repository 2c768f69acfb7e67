package com.evdalix.caac.bean;

import com.evdalix.caac.model.bean.CollectedCache;

/**
 * A collected article as the collect table of caac.db keeps it: the cache database's collected
 * article with the table's int id and its row creation time.
 */
public class Collect extends CollectedCache {
    private String createTime;

    public void setId(int id) {
        setId((long) id);
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
