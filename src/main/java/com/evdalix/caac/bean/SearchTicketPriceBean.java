package com.evdalix.caac.bean;

import java.util.List;

/**
 * One page of fares with the total count of fares and the page size.
 */
public class SearchTicketPriceBean {
    private List<SearchTicketPriceItem> root;
    private int total;
    private int pageSize;

    public List<SearchTicketPriceItem> getRoot() {
        return root;
    }

    public int getTotal() {
        return total;
    }

    public int getPageSize() {
        return pageSize;
    }
}
