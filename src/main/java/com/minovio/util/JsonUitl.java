/*
 * Thin wrappers around one shared Gson instance: they parse JSON into an object or a typed list,
 * and write any object back as JSON.
 */
package com.minovio.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 与对象互转, 字段名即 JSON 键名
 */
public class JsonUitl {

    private static final Gson gson = new Gson();

    public static <T> T stringToObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> List<T> stringToList(String json, Class<T> cls) {
        // TypeToken.getParameterized builds List<cls> at runtime, so Gson creates elements of cls
        // rather than generic maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static String objectToString(Object object) {
        return gson.toJson(object);
    }
}
