/*
 * Response wrapper whose returnData holds SecondSection entries, returned without filtering. The
 * only constructor takes that list, and toString logs the field's type and then joins the entries.
 */
package com.evdalix.caac.bean;

import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.model.bean.SecondSection;

import java.lang.reflect.Field;
import java.util.List;

public class PublicSecondSectionsByPart extends BaseBean {
    private final String TAG = PublicSecondSectionsByPart.class.getSimpleName();
    List<SecondSection> returnData;

    public List<SecondSection> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<SecondSection> returnData) {
        this.returnData = returnData;
    }

    public PublicSecondSectionsByPart(List<SecondSection> returnData) {
        this.returnData = returnData;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (returnData != null) {
            // Logs the compound object type of the list field
            Field field = null;
            try {
                // getDeclaredField is needed because returnData is package-private; getField would
                // throw NoSuchFieldException, which the catch below only logs.
                field = PublicSecondSectionsByPart.class.getDeclaredField("returnData");
                Class<?> type = field.getType();
                LogUtil.log(PublicSecondSectionsByPart.class.getSimpleName(), "LineItems CLASS: " + getSimpleTypeName(type));
            } catch (SecurityException e) {
                LogHelper.logException(TAG,e);
            } catch (NoSuchFieldException e) {
                LogHelper.logException(TAG,e);
            }

            boolean first;
            first = true;
            for (SecondSection item : returnData) {
                if (first) {
                    first = false;
                } else {
                    sb.append("; ");
                }
                sb.append(item);
            }

        }
        // Entries are joined with "; ", so a code of 0, a message of ok and entries a and b print
        // as "[respCode: 0; respMsg: ok; datas: a; b]". A null list leaves datas empty.
        return "[respCode: " + getReturnCode() + "; respMsg: "
                + getReturnMsg() + "; datas: " + sb.toString() + "]";
    }
}
