/*
 * Online check-in page: CheckInPresenter loads the departure item once, when the view is created,
 * and the title and HTML or the error lands in FragmentTripPage's shared title and web view.
 */
package com.evdalix.caac.fragment;

import com.evdalix.caac.bean.ArrivalAndDepartureItem;
import com.evdalix.caac.presenter.CheckInPresenter;
import com.evdalix.caac.view.DepartureListView;

/**
 * 网上值机: the online check-in page.
 */
public class FragmentTripOnlineCheckIn extends FragmentTripPage implements DepartureListView {

    @Override
    protected void initData() {
        // The presenter is not stored; only its callbacks reach this view.
        new CheckInPresenter(this, gson, context, requestQueue).refresh();
    }

    @Override
    public void showDeparture(ArrivalAndDepartureItem departureItem) {
        show(departureItem.getTitle(), departureItem.getContent());
    }

    @Override
    public void showDepartureError(String error) {
        showError(error);
    }
}
