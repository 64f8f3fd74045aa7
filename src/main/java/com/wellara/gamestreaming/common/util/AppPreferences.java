/*
 * Wraps one private SharedPreferences store behind a lazily created singleton bound to the
 * AppContext context. Reads go straight to the store and fall back to the caller's default when no
 * context is held. Writes collect in one shared editor, created by the first put after a commit,
 * and nothing is saved until commitEditor runs. The lock object guards that editor across threads,
 * and a successful commit drops it so the next put starts a new batch.
 */
package com.wellara.gamestreaming.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavatro.ingkee.common.context.AppContext;

public class AppPreferences {
    private static AppPreferences instance = null;
    private static Object lock = new Object();

    /**
     * Pending batch shared by every put method; null means nothing has been written since the last
     * successful commit.
     */
    private SharedPreferences.Editor editor = null;

    private Context context;

    private AppPreferences(Context context) {
        this.context = context;
    }

    public synchronized static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(AppContext.getContext());
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences2() {

        return getContext().getSharedPreferences("duomi_share_preference", Context.MODE_PRIVATE);
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Commits the batch synchronously. It returns false when no put has happened since the last
     * successful commit, and it keeps the editor after a failed commit so those edits stay pending
     * for the next attempt.
     */
    public boolean commitEditor() {
        boolean result = false;
        try {
            synchronized (lock) {
                if (editor != null) {
                    result = editor.commit();
                    if (result) {
                        editor = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getString4(String key, String defValue) {
        if (getContext() == null) {
            return defValue;
        }

        String value = getSharedPreferences2().getString(key, defValue);
        // An empty stored string counts as missing, so callers get defValue both for an absent key
        // and for "".
        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }
        return value;
    }

    public boolean getBoolean2(String key, boolean defValue) {
        if (getContext() == null) {
            return defValue;
        }
        return getSharedPreferences2().getBoolean(key, defValue);
    }

    public int getInt2(String key, int defValue) {
        if (getContext() == null) {
            return defValue;
        }
        return getSharedPreferences2().getInt(key, defValue);
    }

    public boolean putInt(String key, int value) {
        if (getContext() == null) {
            return false;
        }
        synchronized (lock) {
            if (editor == null) {
                editor = getSharedPreferences2().edit();
            }
            editor.putInt(key, value);
        }
        return true;
    }


    public void putString(String key, String value) {
        if (getContext() == null) {
            return;
        }
        synchronized (lock) {
            if (editor == null) {
                editor = getSharedPreferences2().edit();
            }
            editor.putString(key, value);
        }
    }


    public boolean putBoolean(String key, boolean value) {
        if (getContext() == null) {
            return false;
        }
        synchronized (lock) {
            if (editor == null) {
                editor = getSharedPreferences2().edit();
            }
            editor.putBoolean(key, value);
        }
        return true;
    }
}
