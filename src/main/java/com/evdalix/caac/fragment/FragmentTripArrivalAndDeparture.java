package com.evdalix.caac.fragment;

import com.evdalix.caac.bean.ArrivalAndDepartureItem;
import com.evdalix.caac.presenter.ArrivalAndDeparturePresenter;
import com.evdalix.caac.view.ArrivalDepartureView;

/**
 * 到离港信息: the arrival/departure information page.
 */
public class FragmentTripArrivalAndDeparture extends FragmentTripPage implements ArrivalDepartureView {

    @Override
    protected void initData() {
        new ArrivalAndDeparturePresenter(this, gson, context, requestQueue).fetchArrivalAndDeparture();
    }

    @Override
    public void showArrivalDeparture(ArrivalAndDepartureItem arrivalAndDepartureItem) {
        show(arrivalAndDepartureItem.getTitle(), arrivalAndDepartureItem.getContent());
    }

    @Override
    public void showQueryError(String msg) {
        showError(msg);
    }

    /**
     * This presenter, unlike the others, calls showLoading when its request starts and
     * hideLoading when it ends.
     */
    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }
}
