/*
 * Lazily builds one shared CacheDaoMaster over the writable database named "caacs" and one
 * CacheDaoSession from it, both kept in static fields so later calls reuse them.
 */
package com.evdalix.caac.model;

import android.content.Context;

import com.evdalix.caac.model.dao.CacheDaoMaster;
import com.evdalix.caac.model.dao.CacheDaoSession;

public class DatabaseProvider {

    private static CacheDaoMaster daoMaster;
    private static CacheDaoSession daoSession;

    public static CacheDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            CacheDaoMaster.SchemaOpenHelper helper = new CacheDaoMaster.SchemaUpgradeHelper(context, "caacs", null);
            daoMaster = new CacheDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static CacheDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            // The session needs the master, and getDaoMaster creates it on demand, so either
            // getter may be called first.
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.createSession();
        }
        return daoSession;
    }
}
