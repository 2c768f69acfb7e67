package com.evdalix.caac.bean;

import java.util.List;

/**
 * One leg (outbound or return) of the flight query's reply: its flights.
 */
public class SearchFlightResultBean extends BaseBean {
    private List<SearchFlightFlightInfo> returnData;

    public List<SearchFlightFlightInfo> getReturnData() {
        return returnData;
    }
}
