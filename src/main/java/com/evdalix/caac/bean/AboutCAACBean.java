/*
 * Wraps a server reply that carries the inherited return code and message plus a list of AboutCAAC
 * entries. Reading the list through getReturnData drops blank entries from the stored list itself.
 * toString joins the remaining entries after the code and message.
 */
package com.evdalix.caac.bean;

import android.text.TextUtils;

import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.model.bean.AboutCAAC;

import java.util.Iterator;
import java.util.List;

public class AboutCAACBean extends BaseBean {
    private final String TAG = AboutCAACBean.class.getSimpleName();

    public List<AboutCAAC> returnData;

    /**
     * Filters in place: an entry is removed when both its title and its content are null or empty,
     * so the field shrinks for every later caller. Example: [("A",""), ("",null)] becomes
     * [("A","")]. Removal goes through the iterator, which keeps the loop free of
     * ConcurrentModificationException. The list must allow removal and hold no null elements.
     */
    public List<AboutCAAC> getReturnData() {
            if (returnData == null) {
                return null;
            } else {
                // 去掉标题和内容都为空的条目
                Iterator<AboutCAAC> iterator = returnData.iterator();
                while (iterator.hasNext()) {
                    AboutCAAC aboutCAAC = iterator.next();
                    if (TextUtils.isEmpty(aboutCAAC.getTitle()) && TextUtils.isEmpty(aboutCAAC.getContent())) {
                        iterator.remove();
                    }
                }
            }
        return returnData;
    }

    public void setReturnData(List<AboutCAAC> lineItems) {
        this.returnData = lineItems;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (returnData != null) {
            Class<?> clsLineItems;
            // The reflective lookup only feeds a log line. If it fails, the exception is logged
            // and formatting still goes on.
            try {
                clsLineItems = News.class.getField("returnData").getType();
                LogUtil.log(News.class.getSimpleName(), "LineItems CLASS: " + this.getSimpleTypeName(clsLineItems));
            } catch (SecurityException e) {
                LogHelper.logException(TAG, e);
            } catch (NoSuchFieldException e) {
                LogHelper.logException(TAG, e);
            }
            boolean isFirst = true;
            for (AboutCAAC aboutCAAC : returnData) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append("; ");
                }
                sb.append(aboutCAAC);
            }
        }
        return "[respCode: " + getReturnCode() + "; respMsg: " + getReturnMsg()
                + "; datas: " + sb.toString() + "]";
    }


}
