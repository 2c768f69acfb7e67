package com.evdalix.caac.bean;

/**
 * Reply of the fare query: one page of fares.
 */
public class SearchTicketPriceAll extends BaseBean {
    private SearchTicketPriceBean returnData;

    public SearchTicketPriceBean getReturnData() {
        return returnData;
    }
}
