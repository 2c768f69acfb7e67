/*
 * Callbacks that show weather data or a weather error message.
 */
package com.evdalix.caac.view;

import com.evdalix.caac.bean.Weather;

public interface WeatherView extends BaseView {
    void showWeather(Weather weather);
    void showWeatherError(String msg);
}
