/*
 * Wraps a response whose returnData holds second-level sections, with getReturnCode and
 * getReturnMsg inherited from BaseBean. getDatas filters the list in place, and toString builds a
 * one-line view for logs.
 */
package com.evdalix.caac.bean;

import android.text.TextUtils;

import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.model.bean.SecondSection;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class SecondSectionBean extends BaseBean {

    public static final String TAG = SecondSectionBean.class.getSimpleName();

    public List<SecondSection> returnData;

    // Drops sections that have neither a title nor a URL.
    public List<SecondSection> getDatas() {
        if (returnData == null) {
            return null;
        }
        // Removal goes through the iterator, so the stored list itself shrinks and must support
        // remove. Later calls and toString then see the filtered list.
        Iterator<SecondSection> iterator = returnData.iterator();
        while (iterator.hasNext()) {
            SecondSection s = iterator.next();
            if (TextUtils.isEmpty(s.getColumnTitle()) && TextUtils.isEmpty(s.getColumnUrl())) {
                iterator.remove();
            }
        }
        return returnData;
    }

    public void setDatas(List<SecondSection> datas) {
        returnData = datas;
    }

    @Override
    public String toString() {
        StringBuilder strLineItems = new StringBuilder();

        if (returnData != null) {
            try {
                // getField finds only public fields, so making returnData private or renaming it
                // lands in the NoSuchFieldException branch, which just logs.
                Field f = SecondSectionBean.class.getField("returnData");
                LogUtil.log(SecondSectionBean.class.getSimpleName(), "LineItems CLASS: " + getSimpleTypeName(f.getType()));
            } catch (SecurityException e) {
                LogHelper.log(TAG, e);
            } catch (NoSuchFieldException e) {
                LogHelper.log(TAG, e);
            }

            // Items are joined with "; ", so items A and B give "A; B" and an empty list leaves
            // the datas part empty.
            boolean first = true;
            for (SecondSection l : returnData) {
                if (first) {
                    first = false;
                } else {
                    strLineItems.append("; ");
                }
                strLineItems.append(l);
            }
        }

        return "[respCode: " + getReturnCode() + "; respMsg: " + getReturnMsg() + "; datas: "
                + strLineItems.toString() + "]";
    }
}
