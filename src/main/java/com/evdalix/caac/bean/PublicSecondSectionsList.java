/*
 * Paged response wrapper holding total, page, pageSize and a list of PublicSecondSectionsListItem
 * rows. Reading the list through getReturnData may trim a blank trailing row, and toString logs
 * the list field's type before joining the rows.
 */
package com.evdalix.caac.bean;

import android.text.TextUtils;

import com.androidapp.helpers.LogUtil;

import java.lang.reflect.Field;
import java.util.List;

public class PublicSecondSectionsList extends BaseBean {

    private String total;
    /**
     * page is an int while total and pageSize are kept as strings, so callers convert them before
     * comparing.
     */
    private int page;
    private String pageSize;
    public List<PublicSecondSectionsListItem> returnData;

    public List<PublicSecondSectionsListItem> getReturnData() {
        // Only the last row is checked, and at most one row is removed per call. For example, [A,
        // B, blank] becomes [A, B], where blank has an empty docTitle and an empty detailURL. The
        // removal changes the stored list, so the next call checks B.
        if (returnData != null && returnData.size() > 0) {
            final PublicSecondSectionsListItem bean = returnData.get(returnData.size() - 1);
            if (TextUtils.isEmpty(bean.getDocTitle()) && TextUtils.isEmpty(bean.getDetailURL())) {
                returnData.remove(bean);
            }
        }
        return returnData;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setReturnData(List<PublicSecondSectionsListItem> returnData) {
        this.returnData = returnData;
    }

    public PublicSecondSectionsList(List<PublicSecondSectionsListItem> returnData) {
        this.returnData = returnData;
    }

    public PublicSecondSectionsList() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (returnData != null) {
            // Logs the compound object type of the list field
            Field field = null;
            try {
                // The lookup succeeds because returnData is public; either failure only prints a
                // stack trace.
                field = PublicSecondSectionsList.class.getField("returnData");
                Class<?> type = field.getType();
                LogUtil.log(PublicSecondSectionsList.class.getSimpleName(), "LineItems CLASS: " + getSimpleTypeName(type));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            boolean first = true;
            for (final PublicSecondSectionsListItem item : returnData) {
                if (first) {
                    first = false;
                } else {
                    sb.append("; ");
                }
                sb.append(item);
            }

        }
        return "[respCode: " + getReturnCode() + "; respMsg: "
                + getReturnMsg() + "; returnData: " + sb.toString() + "]";
    }
}
