package com.evdalix.caac.presenter;

/**
 * Presenter whose one call loads the weather page.
 */
public interface Clearable {
	void loadWeather();
}
