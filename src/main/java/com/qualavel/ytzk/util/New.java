/*
 * Shorthand factories for a new HashMap and ArrayList, their types inferred at the call site, and
 * JSON parsing through one shared Gson instance. parse returns null for empty input, which
 * SPHelper.getAppBean relies on when nothing is stored.
 */
package com.qualavel.ytzk.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shorthand constructors and the shared Gson parser.
 */
public class New {
    private static final Gson GSON = new Gson();

    public static <K, V> Map<K, V> map() {
        return new HashMap<>();
    }

    public static <T> List<T> list() {
        return new ArrayList<>();
    }

    public static <T> T parse(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
