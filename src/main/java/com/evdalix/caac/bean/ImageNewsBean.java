/*
 * Wraps a server reply whose payload is a list of ImageNews items, next to the inherited code and
 * message. getReturnData prunes blank items from the stored list before returning it. toString
 * joins items with "; " under a returnData label.
 */
package com.evdalix.caac.bean;

import android.text.TextUtils;

import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.model.bean.ImageNews;

import java.util.Iterator;
import java.util.List;

public class ImageNewsBean extends BaseBean {

    public List<ImageNews> returnData;

    public ImageNewsBean() {
    }

    public ImageNewsBean(List<ImageNews> datas) {
        super();
        this.returnData = datas;
    }

    /**
     * Each call removes, from the field's own list, items whose newsTitle and newsHtml are both
     * null or empty. It uses the iterator so the loop does not hit
     * ConcurrentModificationException. Example: of three items where only the second has neither
     * text, two remain. A null list returns null. The list must support removal.
     */
    public List<ImageNews> getReturnData() {
        if (returnData == null) {
            return null ;
        }else {
            // 去掉标题和内容都为空的条目
            Iterator<ImageNews> iterator = returnData.iterator();
            while (iterator.hasNext()) {
                ImageNews news = iterator.next();
                if (TextUtils.isEmpty(news.getNewsTitle()) && TextUtils.isEmpty(news.getNewsHtml())){
                    iterator.remove();
                }
            }
        }
        return returnData;


    }

    public void setReturnData(List<ImageNews> lineItems) {
        this.returnData = lineItems;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (returnData != null) {
            Class<?> clsLineItems;
            try {
                // Only feeds a log line. Failures print a stack trace and formatting continues.
                clsLineItems = ImageNewsBean.class.getField("returnData").getType();
                LogUtil.log(ImageNewsBean.class.getSimpleName(), "LineItems CLASS: " + getSimpleTypeName(clsLineItems));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            boolean isFirst = true;
            for (ImageNews item : returnData) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append("; ");
                }
                sb.append(item);
            }
        }
        return "[respCode: " + getReturnCode() + "; respMsg: " + getReturnMsg()
                + "; returnData: " + sb.toString() + "]";
    }
}
