/*
 * Wraps a server reply holding one MessageReturn payload beside the inherited return code and
 * message. toString reports the code and message for logs.
 */
package com.evdalix.caac.bean;

import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;

public class Message extends BaseBean {

    private final String TAG = Message.class.getSimpleName();
    private MessageReturn returnData = null ;

    public MessageReturn getReturnData() {
        return returnData;
    }

    public void setReturnData(MessageReturn returnData) {
        this.returnData = returnData;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (returnData != null) {
            Class<?> clsLineItems;
            try {
                // getDeclaredField is used because returnData is private, and getField sees only
                // public fields. The lookup only feeds a log line, and failures are logged.
                clsLineItems = Message.class.getDeclaredField("returnData").getType();
                LogUtil.log(TAG, "LineItems CLASS: " + getSimpleTypeName(clsLineItems));
            } catch (SecurityException e) {
                LogHelper.logException(TAG, e);
            } catch (NoSuchFieldException e) {
                LogHelper.logException(TAG, e);
            }
        }
        return "[respCode: " + getReturnCode() + "; respMsg: " + getReturnMsg()
                + "; datas: " + sb.toString() + "]";
    }
}
