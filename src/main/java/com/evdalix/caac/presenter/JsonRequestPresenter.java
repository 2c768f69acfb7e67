/*
 * Starts a load either plainly or with a JSON body and header map.
 */
package com.evdalix.caac.presenter;

import java.util.Map;

import org.json.JSONObject;

public interface JsonRequestPresenter {

    public void load();

    public void loadWithParams(JSONObject object, Map<String, String> headers);
}
