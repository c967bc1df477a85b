package com.qualavel.ytzk.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qualavel.ytzk.App;
import com.qualavel.ytzk.model.AppBean;

/**
 * Default SharedPreferences of the app; the value's type is taken from the default or the value.
 */
public class SPHelper {

    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public static Object get(String key, Object def) {
        SharedPreferences sp = sp();
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        return sp.getString(key, (String) def);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.commit();
    }

    public static void remove(String key) {
        sp().edit().remove(key).commit();
    }

    /** The config stored by LogoActivity; null when none is stored. */
    public static AppBean getAppBean() {
        return New.parse((String) get("AppBean", ""), AppBean.class);
    }
}
