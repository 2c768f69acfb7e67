/*
 * Wraps a list of SecondSection entries in a BaseBean response. getDatas prunes the list in place
 * each time it is read, and toString logs the list field's type before building a one-line
 * summary.
 */
package com.evdalix.caac.bean;

import android.text.TextUtils;

import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.model.bean.SecondSection;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class PublicSecondSections extends BaseBean{
    private final String TAG = PublicSecondSections.class.getSimpleName();
	public List<SecondSection> datas;
	
	public PublicSecondSections(List<SecondSection> datas) {
		super();
		this.datas = datas;
	}
	public PublicSecondSections() {
		super();
	}
	public List<SecondSection> getDatas() {
	    if (datas == null) return null;
	    // Drop entries that have neither a title nor a url
	    Iterator<SecondSection> iterator = datas.iterator();
	    while (iterator.hasNext()) {
	        SecondSection bean = iterator.next();
            if (TextUtils.isEmpty(bean.getColumnTitle()) && TextUtils.isEmpty(bean.getColumnUrl())) {
                iterator.remove();
            }
        }
		return datas;
	}
	public void setDatas(List<SecondSection> datas) {
		this.datas = datas;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (datas != null) {
			// Logs the compound object type of the list field
			Field field;
			try {
				// getField finds the field only because datas is public; getType yields the erased
				// List class.
				field = PublicSecondSections.class.getField("datas");
				Class<?> type = field.getType();
				LogUtil.log(PublicSecondSections.class.getSimpleName(), "LineItems CLASS: " +  getSimpleTypeName(type));
			} catch (SecurityException e) {
				LogHelper.logException(TAG,e);
			} catch (NoSuchFieldException e) {
                LogHelper.logException(TAG,e);
			}

			boolean first;
			first = true;
			for (SecondSection item : datas) {
				if (first)
					first = false;
				else
					sb.append("; ");
				sb.append(item);
			}
			
		}
		return "[returnCode: " + getReturnCode() + "; returnMsg: "
				+ getReturnMsg() + "; datas: " + sb.toString() + "]";
	}
}
