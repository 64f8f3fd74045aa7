/*
 * Process-wide cache over one private SharedPreferences file with batched writes. putString stages
 * values on a shared editor, and save commits them in one go.
 */
package com.quavatro.ingkee.common.server.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.ingkee.common.context.AppContext;

/**
 * Key-value cache kept in the app's SharedPreferences; putString edits are written by save().
 */
public class SpCacheManager {

    private static final String SP_NAME = "inke_sp_cache";

    private static volatile SpCacheManager instance;

    private SharedPreferences.Editor editor;

    /**
     * Double-checked locking: the volatile field makes the built instance visible to other
     * threads.
     */
    public static SpCacheManager getInstance() {
        if (instance == null) {
            synchronized (SpCacheManager.class) {
                if (instance == null) {
                    instance = new SpCacheManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Staged values stay invisible to getString until save is called; repeated puts to one key
     * keep the last value.
     */
    public synchronized void putString(String key, String value) {
        if (editor == null) {
            editor = getPreferences().edit();
        }
        editor.putString(key, value);
    }

    public synchronized void save() {
        if (editor != null) {
            // commit writes synchronously on the caller's thread. Clearing the editor makes the
            // next put start a new batch, and save with nothing staged does nothing.
            editor.commit();
            editor = null;
        }
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }
}
