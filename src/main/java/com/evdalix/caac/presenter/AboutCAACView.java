/*
 * Receives a list of AboutCAAC entries through one show call.
 */
package com.evdalix.caac.presenter;

import com.evdalix.caac.model.bean.AboutCAAC;

import java.util.List;

public interface AboutCAACView {

    public void showAboutList(List<AboutCAAC> list);
}
