/*
 * Response bean whose getter removes the last item from the stored list when that item's URL is
 * empty.
 */
package com.evdalix.caac.bean;

import android.text.TextUtils;

import java.util.List;

public class VisionCAACBean extends BaseBean {

	public List<VisionCAACItem> returnData;

	public List<VisionCAACItem> getReturnData() {

		// Each call checks only the current last element, so repeated calls can each remove one
		// more trailing item.
		if(returnData!=null && returnData.size()>0) {
			VisionCAACItem item = returnData.get(returnData.size()-1);
			if(TextUtils.isEmpty(item.getUrl())) {
				returnData.remove(item);
			}
		}

		return returnData;
	}

	public void setReturnData(List<VisionCAACItem> returnData) {
		this.returnData = returnData;
	}

}
