package com.evdalix.caac.presenter;

import org.json.JSONObject;

/**
 * Callback that receives a loaded JSONObject.
 */
public interface JsonView {

    public void onJsonLoaded(JSONObject object);
}
