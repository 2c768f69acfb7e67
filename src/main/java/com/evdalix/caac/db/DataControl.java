/*
 * A static facade over one DBManager, built from the application context when the class first
 * loads. Each read and write method opens the database if needed, runs one query or write, then
 * closes its cursor and calls closeDatabase. Each catches Exception, so a failure yields null, a
 * partial or empty list, or a silent no-op instead of a throw. Reads map columns by position in
 * the order of DBManager's column arrays, and city and airport lists stop at five rows, newest
 * first.
 */
package com.evdalix.caac.db;

import android.database.Cursor;

import com.androidapp.helpers.DateUtil;
import com.androidapp.helpers.LogHelper;
import com.evdalix.caac.MyApplication;
import com.evdalix.caac.bean.AirportBean;
import com.evdalix.caac.bean.CityBean;
import com.evdalix.caac.bean.Collect;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能：缓存控制
 *
 */
public class DataControl {
    private static DBManager dbManager;

    static {
        // Runs once, on first use of the class, and reads MyApplication.appContext as it is at
        // that moment.
        dbManager = new DBManager(MyApplication.appContext);
    }


    /**
     * Optional; every other method also opens on demand.
     */
    public static void openDatabase() {
        dbManager.open();
    }


    /**
     * <B> 方法名称：findCollect </B><BR>
     *
     */
    public static Collect findCollect(String title) {
        Collect collect = null;
        Cursor cursor = null;
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            cursor = dbManager.queryCollectCursor(title);
            // Maps only the first row, the lowest id for that title; gives null when nothing
            // matches or the query throws.
            if (cursor.moveToFirst()) {
                collect = new Collect();
                // Indexes follow collectColumns: 0 id, 1 title, and so on up to 9 createTime.
                collect.setId(cursor.getInt(0));
                collect.setTitle(cursor.getString(1));
                collect.setType(cursor.getString(2));
                collect.setContent(cursor.getString(3));
                collect.setMinTextSize(cursor.getString(4));
                collect.setMiddleTextSize(cursor.getString(5));
                collect.setMaxTextSize(cursor.getString(6));
                collect.setShareUrl(cursor.getString(7));
                collect.setCollectDate(cursor.getString(8));
                collect.setCreateTime(cursor.getString(9));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            // DBManager.close leaves the connection open, so the next call finds isOpen true and
            // skips reopening.
            closeDatabase();
        }
        return collect;
    }


    /**
     * <B> 方法名称：saveCollect</B><BR>
     */
    public static void saveCollect(Collect collect) {

        if (collect == null) {
            return;
        }
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            // Overwrites any collectDate the caller set with the current date.
            collect.setCollectDate(DateUtil.currentDate());
            // A plain insert, so saving an already collected title adds a second row.
            dbManager.insertCollect(collect);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    public static void removeCollect(String title) {
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            // Removes every row with this title, including duplicates.
            dbManager.deleteCollect(title);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }


    public static List<CityBean> queryCities() {
        List<CityBean> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            cursor = dbManager.queryCityCursor();
            if (cursor.moveToFirst()) {
                CityBean item;
                do {
                    item = new CityBean();
                    item.setId(cursor.getInt(0));
                    item.setName(cursor.getString(1));
                    item.setCode(cursor.getString(2));
                    item.setPy(cursor.getString(3));
                    item.setPyFirstLetter(cursor.getString(4));
                    item.setCreateTime(cursor.getString(5));
                    items.add(item);
                    // Caps the list at five: with eight cities stored, the five highest ids are
                    // returned.
                    if (items.size() == 5) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On failure, returns whatever rows were mapped before the exception, possibly none.
            LogHelper.logException("DataControl", e);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return items;
    }

    /**
     * <B> 方法名称：saveCity</B><BR>
     */
    public static void saveCity(CityBean city) {
        if (city == null) {
            return;
        }
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            // A replace, so an existing city name is rewritten with a new id and moves to the
            // front of queryCities.
            dbManager.insertCity(city);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * <B> 方法名称：queryAirports</B><BR>
     */
    public static List<AirportBean> queryAirports() {
        List<AirportBean> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            cursor = dbManager.queryAirportCursor();
            if (cursor.moveToFirst()) {
                AirportBean item;
                do {
                    item = new AirportBean();
                    item.setId(cursor.getInt(0));
                    item.setName(cursor.getString(1));
                    // Setter order differs from the columns, but each index matches
                    // airportColumns: 2 engName, 3 sanzima.
                    item.setSanzima(cursor.getString(3));
                    item.setEngName(cursor.getString(2));
                    item.setSizima(cursor.getString(4));
                    item.setPy(cursor.getString(5));
                    item.setPyFirstLetter(cursor.getString(6));
                    item.setEx1(cursor.getString(7));
                    item.setEx2(cursor.getString(8));
                    item.setCreateTime(cursor.getString(9));
                    items.add(item);
                    if (items.size() == 5) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogHelper.logException("DataControl", e);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return items;
    }

    /**
     * <B> 方法名称：saveAirport</B><BR>
     */
    public static void saveAirport(AirportBean item) {
        if (item == null) {
            return;
        }
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            dbManager.insertAirport(item);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * <B> 方法名称：closeDatabase</B><BR>
     * <p/>
     * 关闭数据库
     */
    public static void closeDatabase() {
        // Checks for null as well, though the static block always assigns dbManager.
        if (dbManager != null && dbManager.isOpen()) {
            dbManager.close();
        }
    }

    /**
     * <B> 方法名称：closeCursor</B><BR>
     * <p/>
     * 关闭数据库游标
     */
    public static void closeCursor(Cursor cursor) {
        // Null when the query threw before a cursor was returned.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
