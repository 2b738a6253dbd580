/*
 * Null-safe emptiness checks for strings and maps, in which null counts as empty.
 */
package io.github.lornenor.common.utils;

import java.util.Map;

public class ObjectUtils {

    /**
     * Prevents instantiation of this static helper.
     */
    private ObjectUtils() { }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
