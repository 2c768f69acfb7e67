/*
 * Wraps a server reply whose payload is a list of NewsItem entries, beside the inherited code and
 * message. getReturnData prunes entries with no title and no HTML from the stored list before
 * returning it. toString joins entries with "; " under a returnData label.
 */
package com.evdalix.caac.bean;

import android.text.TextUtils;

import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.model.bean.NewsItem;

import java.util.Iterator;
import java.util.List;

public class News extends BaseBean {

    private final String TAG = News.class.getSimpleName();
    public List<NewsItem> returnData ;

    public News(){

    }

    public News(List<NewsItem> returnData) {
        this.returnData = returnData;
    }

    /**
     * Removes, from the field's own list, each entry whose newsHtml and newsTitle are both null or
     * empty. It does this through the iterator so the loop stays valid. Example: entries (html "",
     * title "A") and (null, "") leave only the first. A null list returns null. The list must
     * support removal and hold no null elements.
     */
    public List<NewsItem> getReturnData() {
        if (returnData == null ){
            return null;
        } else {
            // 去掉内容和标题都为空的条目
            Iterator<NewsItem> iterator = returnData.iterator();
            while (iterator.hasNext()) {
                NewsItem newsItem = iterator.next();
                if (TextUtils.isEmpty(newsItem.getNewsHtml()) && TextUtils.isEmpty(newsItem.getNewsTitle())){
                    iterator.remove();
                }
            }
        }
        return returnData;
    }

    public void setReturnData(List<NewsItem> returnData) {
        this.returnData = returnData;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (returnData != null) {
            Class<?> clsLineItems;
            try {
                // Only feeds a log line. Lookup failures are logged and formatting continues.
                clsLineItems = News.class.getField("returnData").getType();
                LogUtil.log(News.class.getSimpleName(), "LineItems CLASS: " + getSimpleTypeName(clsLineItems));
            } catch (SecurityException e) {
                LogHelper.logException(TAG, e);
            } catch (NoSuchFieldException e) {
                LogHelper.logException(TAG, e);
            }

            boolean isFirst = true;
            for (NewsItem item : returnData) {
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
