/*
 * Gives typed handles onto one private SharedPreferences file. A handle stores only its key and
 * default, so every get and set goes to the file, and handles with the same key share one value.
 */
package com.quavatro.ingkee.base.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.ingkee.common.context.AppContext;

/**
 * Typed values, each kept under its key in the app's SharedPreferences.
 */
public class Preferences {

    private static final String NAME = "inke_base_preferences";

    /**
     * The file is looked up through AppContext on each call, so the context must be set before any
     * handle is read or written.
     */
    static SharedPreferences sharedPreferences() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creating a handle touches no storage; get returns the default while the key is absent.
     */
    public static StringPreference stringPreference(String key, String defValue) {
        return new StringPreference(key, defValue);
    }

    public static LongPreference longPreference(String key, long defValue) {
        return new LongPreference(key, defValue);
    }

    public static IntPreference intPreference(String key, int defValue) {
        return new IntPreference(key, defValue);
    }

    public static StringPref stringPref(String key, String defValue) {
        return new StringPref(key, defValue);
    }

    public static IntPref intPref(String key, int defValue) {
        return new IntPref(key, defValue);
    }

    public static class StringPreference {
        private final String key;
        private final String defValue;

        StringPreference(String key, String defValue) {
            this.key = key;
            this.defValue = defValue;
        }

        public String get() {
            return sharedPreferences().getString(key, defValue);
        }

        public void set(String value) {
            // apply updates the in-memory value at once and writes to disk in the background, so a
            // following get already sees the new value.
            sharedPreferences().edit().putString(key, value).apply();
        }
    }

    public static class LongPreference {
        private final String key;
        private final long defValue;

        LongPreference(String key, long defValue) {
            this.key = key;
            this.defValue = defValue;
        }

        public long get() {
            return sharedPreferences().getLong(key, defValue);
        }

        public void set(long value) {
            sharedPreferences().edit().putLong(key, value).apply();
        }
    }

    public static class IntPreference {
        private final String key;
        private final int defValue;

        IntPreference(String key, int defValue) {
            this.key = key;
            this.defValue = defValue;
        }

        public int get() {
            // Reading a key that was stored with another type makes SharedPreferences throw
            // ClassCastException.
            return sharedPreferences().getInt(key, defValue);
        }

        public void set(int value) {
            sharedPreferences().edit().putInt(key, value).apply();
        }
    }

    /** The short names used by the connection code. */
    public static class StringPref extends StringPreference {
        StringPref(String key, String defValue) {
            super(key, defValue);
        }
    }

    /**
     * Behaves exactly as IntPreference under a shorter name.
     */
    public static class IntPref extends IntPreference {
        IntPref(String key, int defValue) {
            super(key, defValue);
        }
    }
}
