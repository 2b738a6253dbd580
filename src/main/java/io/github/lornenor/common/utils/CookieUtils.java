package io.github.lornenor.common.utils;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class CookieUtils {

    public static final String COOKIE = "Cookie";

    /**
     * Concatenates each cookie's name=value; pair with no space between them, so cookies a=1 and
     * b=2 give "a=1;b=2;". A null list returns null, an empty list returns "", and a null element
     * throws NullPointerException.
     */
    public static String cookie2HeaderString(List<Cookie> cookies) {
        if (cookies == null) return null;
        StringBuilder cookieString = new StringBuilder();
        cookies.forEach(cookie -> cookieString.append(cookie2HeaderString(cookie)));
        return cookieString.toString();
    }

    /**
     * A map that ObjectUtils.isEmpty rejects returns null. Otherwise pairs appear in the map's own
     * iteration order.
     */
    public static String cookie2HeaderString(Map<String, String> cookieMap) {
        if (ObjectUtils.isEmpty(cookieMap)) return null;
        StringBuilder cookieString = new StringBuilder();
        cookieMap.forEach((k, v) -> cookieString.append(cookie2HeaderString(k, v)));
        return cookieString.toString();
    }

    public static String cookie2HeaderString(Cookie cookie) {
        Preconditions.checkNotNull(cookie, "cookie is null");
        return cookie2HeaderString(cookie.name(), cookie.value());
    }

    /**
     * Guava's checkNotNull throws NullPointerException on a null key or value. Key "sid" and value
     * "x" give "sid=x;", always ending in a semicolon.
     */
    public static String cookie2HeaderString(String key, String value) {
        Preconditions.checkNotNull(key, "cookie key is null");
        Preconditions.checkNotNull(value, "cookie value is null");
        return key + "=" + value + ";";
    }
}
