/*
 * Wraps one named SnappyDB store in the snappydb folder under the app's files directory. The store
 * is opened lazily on the first get or put, using the Context passed to that call. get returns
 * null whenever the read fails. put logs a SnappydbException and drops the write.
 */
package com.quavatro.ingkee.common.cache;

import android.content.Context;
import android.util.Log;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.io.File;

public class SnappyCache {
    private DB db = null;
    private String dbName = null;

    SnappyCache(String name) {
        dbName = name;
    }

    /**
     * Only the first call's Context is used to open the store; later calls return the store
     * already opened.
     */
    private DB getDb(Context ctx) throws SnappydbException {
        if (db == null) {
            db = openDb(ctx);
        }
        return db;
    }

    private DB openDb(Context ctx) throws SnappydbException {
        String str = ctx.getFilesDir().getAbsolutePath() + "/snappydb/";
        long startTime = System.currentTimeMillis();
        Log.d("HttpCacheDbHellper", "mkDirs: startTime:" + startTime);
        ensureDir(str);
        DB tempDb = DBFactory.open(str, dbName);
        long endTime = System.currentTimeMillis() - startTime;
        Log.d("HttpCacheDbHellper", "mkDirs: endTime:" + endTime);
        return tempDb;
    }

    private void ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public String get(Context ctx, String url) {
        String str;
        try {
            // The inner catch logs SnappyDB errors. The outer catch turns any other Throwable,
            // including a missing key or a failure while opening, into null without logging it.
            try {
                str = getDb(ctx).get(url);
            } catch (SnappydbException e) {
                Log.e("HttpCacheDbHellper", "getCache: " + e.getMessage());
                str = null;
            }
        } catch (Throwable e) {
            str = null;
        }
        return str;
    }

    public void put(Context ctx, String key, String data) {
        try {
            getDb(ctx).put(key, data);
        } catch (SnappydbException e) {
            Log.e("HttpCacheDbHellper", "getCache: " + e.getMessage());
        }
    }

}
