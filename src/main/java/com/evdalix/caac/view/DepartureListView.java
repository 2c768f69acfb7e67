/*
 * Screen callbacks that show a departure item or an error string, on top of BaseView.
 */
package com.evdalix.caac.view;

import com.evdalix.caac.bean.ArrivalAndDepartureItem;

/** 

 * @ClassName: DepartureListView 
 */ 
public interface DepartureListView extends BaseView{
    void showDeparture(ArrivalAndDepartureItem departureItem);
    void showDepartureError(String error);
}
