/*
 * Response bean holding a list of Weather entries with the inherited return code and message. Its
 * toString logs the field's declared type before joining the entries.
 */
package com.evdalix.caac.bean;

import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;

import java.lang.reflect.Field;
import java.util.List;

public class WeatherBean extends BaseBean {

	public static final String TAG = WeatherBean.class.getSimpleName();

	public List<Weather> returnData;

	public List<Weather> getReturnData() {
		return returnData;
	}

	public void setReturnData(List<Weather> returnData) {
		this.returnData = returnData;
	}

	@Override
	public String toString() {
		boolean first = true;

		StringBuilder datas = new StringBuilder();

		if (returnData != null) {
			// This is a one-pass block. A reflection failure is logged and not rethrown, so
			// toString still returns a string.
			do {
				try {
					Field field = WeatherBean.class.getField("returnData");
					Class<?> listClass = field.getType();
					LogUtil.log(News.class.getSimpleName(),
							"LineItems CLASS: " + getSimpleTypeName(listClass));
				} catch (SecurityException e) {
					LogHelper.logException(TAG, e);
				} catch (NoSuchFieldException e) {
					LogHelper.logException(TAG, e);
				}
			} while (false);

			// Entries are separated by "; ". A null list leaves nothing after "returnData: " in
			// the result.
			for (Weather p : returnData) {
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
