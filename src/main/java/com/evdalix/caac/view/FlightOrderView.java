/*
 * Callbacks that refresh or list flights, or show no flights or an error.
 */
package com.evdalix.caac.view;

/** 

 * @ClassName: FlightOrderView 
 */ 
public interface FlightOrderView extends BaseView{
    void refreshFlight();
    void showNoFlight();
    void showFlightList();
    void showFlightError(String msg);
}
