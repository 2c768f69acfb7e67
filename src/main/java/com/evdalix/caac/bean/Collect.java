package com.evdalix.caac.bean;

import com.evdalix.caac.model.bean.CollectedCache;

/**
 * A collected article as the collect table of DBManager stores it: CollectedCache's fields with
 * an int row id and a creation time.
 */
public class Collect extends CollectedCache {
    private String createTime;

    public void setId(int id) {
        setId(Long.valueOf(id));
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
