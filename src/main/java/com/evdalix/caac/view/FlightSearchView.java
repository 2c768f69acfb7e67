/*
 * Callbacks that show a flight search result bean or a search error message.
 */
package com.evdalix.caac.view;

import com.evdalix.caac.bean.SearchFilghtResultDataBean;

public interface FlightSearchView extends BaseView {
    void showSearchResult(SearchFilghtResultDataBean dataBean);
    void showSearchError(String msg);

}
