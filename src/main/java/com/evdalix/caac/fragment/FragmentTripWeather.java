package com.evdalix.caac.fragment;

import com.evdalix.caac.bean.Weather;
import com.evdalix.caac.presenter.WeatherPresenter;
import com.evdalix.caac.view.WeatherView;

/**
 * 航空天气: the first entry of the weather page.
 */
public class FragmentTripWeather extends FragmentTripPage implements WeatherView {

    /**
     * Implemented by the trip hub, which is asked nothing.
     */
    public interface OnWeatherListener {
    }

    @Override
    protected void initData() {
        new WeatherPresenter(this, gson, context, requestQueue).loadWeather();
    }

    @Override
    public void showWeather(Weather weather) {
        show(weather.getTitle(), weather.getContent());
    }

    @Override
    public void showWeatherError(String msg) {
        showError(msg);
    }
}
