/*
 * Receives SearchTicketPriceItem lists through one call that shows them and one that adds more.
 */
package com.evdalix.caac.presenter;

import com.evdalix.caac.bean.SearchTicketPriceItem;

import java.util.List;

public interface TicketPriceView {

    public void showTicketPrices(List<SearchTicketPriceItem> list);

    public void showMoreTicketPrices(List<SearchTicketPriceItem> list);
}
