package com.evdalix.caac.presenter;

import org.json.JSONObject;

/**
 * Presenter that runs a flight search for the request JSON it is given.
 */
public interface JsonView {

    public void searchFlights(JSONObject json);
}
