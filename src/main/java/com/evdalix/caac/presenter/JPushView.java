/*
 * Receives JPushRequestParameters through a single handler method.
 */
package com.evdalix.caac.presenter;

import com.evdalix.caac.bean.JPushRequestParameters;

public interface JPushView {

    public void handlePushParameters(JPushRequestParameters parameters);
}
