/*
 * Wraps a list of second-level section items in a BaseBean response. Entries with neither a title
 * nor a URL are filtered out when the list is read, and toString renders code, message and items
 * on one line for logs. The list is set by the constructor or setDatas and is stored as given, not
 * copied.
 */
package com.evdalix.caac.bean;

import android.text.TextUtils;

import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class ServiceSecondSections extends BaseBean {

    /**
     * An instance field rather than static, so each object holds its own reference to the same
     * tag.
     */
    private final String TAG = ServiceSecondSections.class.getSimpleName();

    public List<SecondSectionsItem> datas;

    public ServiceSecondSections(List<SecondSectionsItem> datas) {
        this.datas = datas;
    }

    // Drops items that have neither a title nor a URL.
    public List<SecondSectionsItem> getDatas() {
        if (datas == null) {
            return null;
        }
        // Removal goes through the iterator on the stored list, so the list shrinks in place and
        // must support remove. Later reads and toString see the filtered list; a null list is
        // returned as null.
        Iterator<SecondSectionsItem> iterator = datas.iterator();
        while (iterator.hasNext()) {
            SecondSectionsItem s = iterator.next();
            if (TextUtils.isEmpty(s.getTitle()) && TextUtils.isEmpty(s.getURL())) {
                iterator.remove();
            }
        }
        return datas;
    }

    public void setDatas(List<SecondSectionsItem> datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        StringBuilder strLineItems = new StringBuilder();

        if (datas != null) {
            try {
                // getField needs datas to stay public and keep its name; otherwise the exception
                // is logged and the string is built anyway.
                Field f = ServiceSecondSections.class.getField("datas");
                LogUtil.log(ServiceSecondSections.class.getSimpleName(), "LineItems CLASS: " + getSimpleTypeName(f.getType()));
            } catch (SecurityException e) {
                LogHelper.log(TAG, e);
            } catch (NoSuchFieldException e) {
                LogHelper.log(TAG, e);
            }

            boolean first = true;
            for (SecondSectionsItem l : datas) {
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
