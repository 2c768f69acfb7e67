package com.evdalix.caac.bean;

import java.util.List;

/**
 * Response of the site search: one page of hits, the number of hits and the page size.
 */
public class SearchAllBean extends BaseBean {

    private List<SearchAll> returnData;
    private String total;
    private String pageSize;

    public List<SearchAll> getReturnData() {
        return returnData;
    }

    public String getTotal() {
        return total;
    }

    public String getPageSize() {
        return pageSize;
    }
}
