/*
 * Callbacks that list second sections tied to a selected button view, mark a button selected, or
 * show a tip.
 */
package com.evdalix.caac.view;

import android.view.View;

import com.evdalix.caac.model.bean.SecondSection;

import java.util.List;

/** 

 * @ClassName: SectionListView 
 */ 
public interface SectionListView extends BaseView{
    void showSections(List<SecondSection> list, View selectBtn);
    void setButtonSelected(View selectBtn);
    void showTip(String tip);
}
