/*
 * Receives SecondSection lists to show or update, and each call is paired with an Android View
 * passed as selectBtn.
 */
package com.evdalix.caac.presenter;

import android.view.View;

import com.evdalix.caac.model.bean.SecondSection;

import java.util.List;

public interface SecondSectionView {

    public void showSections(List<SecondSection> sections, View selectBtn);

    public void updateSections(List<SecondSection> sections, View selectBtn);
}
