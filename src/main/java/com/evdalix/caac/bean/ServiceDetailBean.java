/*
 * Wraps a response whose returnData holds service details, with the code and message inherited
 * from BaseBean. toString logs the field's declared type and renders the list on one line.
 */
package com.evdalix.caac.bean;

import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;

import java.lang.reflect.Field;
import java.util.List;

public class ServiceDetailBean extends BaseBean {

    public static final String TAG = ServiceDetailBean.class.getSimpleName();

    public List<ServiceDetail> returnData;

    public List<ServiceDetail> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ServiceDetail> returnData) {
        this.returnData = returnData;
    }

    @Override
    public String toString() {
        StringBuilder strLineItems = new StringBuilder();

        if (returnData != null) {
            try {
                // Looked up by name through getField, which sees only public fields; a rename or a
                // private field just logs NoSuchFieldException.
                Field f = ServiceDetailBean.class.getField("returnData");
                LogUtil.log(News.class.getSimpleName(), "LineItems CLASS: " + getSimpleTypeName(f.getType()));
            } catch (SecurityException e) {
                LogHelper.log(TAG, e);
            } catch (NoSuchFieldException e) {
                LogHelper.log(TAG, e);
            }

            // Entries are separated by "; ", so two details render as "A; B" using each
            // ServiceDetail's own toString.
            boolean first = true;
            for (ServiceDetail l : returnData) {
                if (first) {
                    first = false;
                } else {
                    strLineItems.append("; ");
                }
                strLineItems.append(l);
            }
        }

        return "[respCode: " + getReturnCode() + "; respMsg: " + getReturnMsg() + "; returnData: "
                + strLineItems.toString() + "]";
    }
}
