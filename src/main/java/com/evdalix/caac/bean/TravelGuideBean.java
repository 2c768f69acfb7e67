/*
 * Response bean that carries a list of travel guides along with the inherited return code and
 * message. Its getter cleans the list in place.
 */
package com.evdalix.caac.bean;

import android.text.TextUtils;

import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class TravelGuideBean extends BaseBean {

	public static final String TAG = TravelGuideBean.class.getSimpleName();

	public List<TravelGuide> returnData;

	/**
	 * Each guide whose title and content are both null or empty is removed from the stored list
	 * itself, and that same list is returned. For example, [A("x", null), B(null, ""), C(null,
	 * "y")] becomes [A, C]. The list must support Iterator.remove.
	 */
	public List<TravelGuide> getReturnData() {
		if (returnData == null)
			return null;
		// drop entries that have neither title nor content
		Iterator<TravelGuide> iterator = returnData.iterator();
		while (iterator.hasNext()) {
			TravelGuide item = iterator.next();
			if (TextUtils.isEmpty(item.getTitle()) && TextUtils.isEmpty(item.getContent())) {
				iterator.remove();
			}
		}
		return returnData;
	}

	public void setReturnData(List<TravelGuide> returnData) {
		this.returnData = returnData;
	}

	@Override
	public String toString() {
		boolean first = true;

		StringBuilder datas = new StringBuilder();

		if (returnData != null) {
			// This block runs once and only logs the declared type of returnData. A reflection
			// failure is logged, not thrown, so the text below is still built.
			do {
				try {
					Field field = TravelGuideBean.class.getField("returnData");
					Class<?> listClass = field.getType();
					LogUtil.log(News.class.getSimpleName(),"LineItems CLASS: " + getSimpleTypeName(listClass));
				} catch (SecurityException e) {
					LogHelper.logException(TAG, e);
				} catch (NoSuchFieldException e) {
					LogHelper.logException(TAG, e);
				}
			} while (false);

			for (TravelGuide p : returnData) {
				if (first)
					first = false;
				else
					datas.append("; ");
				datas.append(p);
			}
		}

		return "[respCode: " + getReturnCode() + "; respMsg: " + getReturnMsg() + "; returnData: "
				+ datas.toString() + "]";
	}
}
