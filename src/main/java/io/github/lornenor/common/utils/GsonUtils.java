/*
 * Wraps Gson's toJson and fromJson in static helpers. Each overload without a Gson argument passes
 * the default instance built in the static block to the overload that takes one. A caller can
 * therefore supply a custom-configured Gson for a single call.
 */
package io.github.lornenor.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * GSON 工具类
 *
 */
public class GsonUtils {

    /**
     * Default instance with Gson's standard settings; Gson is thread-safe, so this one instance
     * serves all callers.
     */
    private static final Gson GSON;

    private GsonUtils() { }

    static {
        GSON = new Gson();
    }

    /**
     * 序列方法
     *
     * @param object Object
     * @return String
     */
    public static String toJson(Object object) {
        return toJson(object, GSON);
    }

    /**
     * 序列方法
     *
     * @param object Object
     * @param gson   Gson
     * @return String
     */
    public static String toJson(Object object, Gson gson) {
        return gson.toJson(object);
    }

    /**
     * 反序列方法
     *
     * @param json  String
     * @param clazz Class
     * @param <T>   T
     * @return 解析后的对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, clazz, GSON);
    }

    /**
     * 反序列方法
     *
     * @param json  String
     * @param clazz Class
     * @param gson  Gson
     * @param <T>   T
     * @return 解析后的对象
     */
    public static <T> T fromJson(String json, Class<T> clazz, Gson gson) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 反序列方法
     *
     * @param json String
     * @param type Type
     * @param <T>  T
     * @return 解析后的对象
     */
    public static <T> T fromJson(String json, Type type) {
        // The Type variant handles generic targets such as a list of a class, whose element type a
        // Class argument cannot carry, for example a Type taken from Gson's TypeToken.
        return fromJson(json, type, GSON);
    }

    /**
     * 反序列方法
     *
     * @param json String
     * @param type Type
     * @param gson Gson
     * @param <T>  T
     * @return 解析后的对象
     */
    public static <T> T fromJson(String json, Type type, Gson gson) {
        return gson.fromJson(json, type);
    }

}
