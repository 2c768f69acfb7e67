/*
 * Callbacks that show a list of vision items or an error message.
 */
package com.evdalix.caac.view;

import com.evdalix.caac.bean.VisionCAACItem;

import java.util.List;

public interface VisionListView extends BaseView{
    void showVisionList(List<VisionCAACItem> items);
    void showVisionError(String msg);
}
