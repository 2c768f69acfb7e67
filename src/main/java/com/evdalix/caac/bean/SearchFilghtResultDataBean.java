/*
 * Pairs two SearchFlightResultBean results, one held in to and one in back. Either stays null
 * until its setter is called, so callers check both.
 */
package com.evdalix.caac.bean;

public class SearchFilghtResultDataBean {
    private SearchFlightResultBean back;
    private SearchFlightResultBean to;

    public SearchFlightResultBean getBack() {
        return back;
    }

    public void setBack(SearchFlightResultBean back) {
        this.back = back;
    }

    public SearchFlightResultBean getTo() {
        return to;
    }

    public void setTo(SearchFlightResultBean to) {
        this.to = to;
    }
}
