/*
 * Screen callbacks that show an arrival and departure result or a query error message.
 */
package com.evdalix.caac.view;

import com.evdalix.caac.bean.ArrivalAndDepartureItem;

/** 

 * @ClassName: ArrivalDepartureView 
 */ 
public interface ArrivalDepartureView extends BaseView{

    void showArrivalDeparture(ArrivalAndDepartureItem arrivalAndDepartureItem);
    void showQueryError(String msg);

}
