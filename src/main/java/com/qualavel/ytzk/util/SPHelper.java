package com.qualavel.ytzk.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qualavel.ytzk.App;
import com.qualavel.ytzk.model.AppBean;

/**
 * Default SharedPreferences of the app, holding Strings and Integers; the type is taken from the
 * default or the value.
 */
public class SPHelper {

    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public static Object get(String key, Object def) {
        if (def instanceof Integer) return sp().getInt(key, (Integer) def);
        return sp().getString(key, (String) def);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, (String) value);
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
