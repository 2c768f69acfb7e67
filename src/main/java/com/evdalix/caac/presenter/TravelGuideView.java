/*
 * Receives a list of TravelGuide entries through one show call.
 */
package com.evdalix.caac.presenter;

import com.evdalix.caac.bean.TravelGuide;

import java.util.List;

public interface TravelGuideView {

    public void showTravelGuides(List<TravelGuide> list);
}
