/*
 * Receives SearchAll result lists to show, either on their own or paired with
 * SearchRequestParameters.
 */
package com.evdalix.caac.presenter;

import com.evdalix.caac.bean.SearchAll;
import com.evdalix.caac.bean.SearchRequestParameters;

import java.util.List;

public interface SearchView2 {

    public void showSearchResults(List<SearchAll> list);

    public void showSearchResultsWithParams(List<SearchAll> list,
                                            SearchRequestParameters parameters);
}
