/*
 * Wraps a server reply holding one ArrivalAndDepartureItem beside the inherited return code and
 * message. toString formats all three for logs.
 */
package com.evdalix.caac.bean;

import com.androidapp.utils.TextUtils2;
import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;

public class ArrivalAndDepartureBean extends BaseBean {
    public final static String TAG = ArrivalAndDepartureBean.class.getSimpleName();
    public ArrivalAndDepartureItem returnData = null;

    public ArrivalAndDepartureItem getReturnData() {
        return returnData;
    }

    public void setReturnData(ArrivalAndDepartureItem returnData) {
        this.returnData = returnData;
    }

    /**
     * Only when a payload is present, this looks up the type of the public returnData field by
     * reflection for a log line. It then appends the payload as rendered by
     * TextUtils2.objectToString. With no payload, the datas part is empty. Lookup failures are
     * logged and do not stop formatting.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (returnData != null) {
            Class<?> clsLineItems;
            try {
                clsLineItems = ArrivalAndDepartureBean.class.getField("returnData").getType();
                LogUtil.log(TAG, "LineItems CLASS: " + getSimpleTypeName(clsLineItems));
            } catch (SecurityException e) {
                LogHelper.logException(TAG, e);
            } catch (NoSuchFieldException e) {
                LogHelper.logException(TAG, e);
            }
            sb.append(TextUtils2.objectToString(getReturnData()));
        }
        return "[respCode: " + getReturnCode() + "; respMsg: " + getReturnMsg()
                + "; datas: " + sb.toString() + "]";
    }
}
