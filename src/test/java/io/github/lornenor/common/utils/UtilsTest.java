/*
 * Checks the edge cases of CookieUtils' header formatting, and that GsonUtils round-trips JSON
 * with both a Class and a generic Type.
 */
package io.github.lornenor.common.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class UtilsTest {

    @Test
    public void cookieHeaderStringRules() {
        Cookie a = new Cookie.Builder().name("a").value("1").domain("test").build();
        Cookie b = new Cookie.Builder().name("b").value("2").domain("test").build();
        // Pairs are joined with no space, each followed by a semicolon.
        assertEquals("a=1;b=2;", CookieUtils.cookie2HeaderString(Arrays.asList(a, b)));
        // A null list gives null and an empty list gives an empty string, while an empty map gives
        // null.
        assertNull(CookieUtils.cookie2HeaderString((List<Cookie>) null));
        assertEquals("", CookieUtils.cookie2HeaderString(Collections.<Cookie>emptyList()));
        assertNull(CookieUtils.cookie2HeaderString(Collections.<String, String>emptyMap()));
        // The name-value overload refuses a null name or a null value.
        assertThrows(NullPointerException.class, () -> CookieUtils.cookie2HeaderString(null, "1"));
        assertThrows(NullPointerException.class, () -> CookieUtils.cookie2HeaderString("a", null));
    }

    @Test
    public void gsonRoundTripsWithClassAndType() {
        Map<?, ?> map = GsonUtils.fromJson(GsonUtils.toJson(Collections.singletonMap("k", "v")), Map.class);
        assertEquals("v", map.get("k"));

        // The TypeToken keeps the element type, so the numbers come back as Integer instead of
        // Gson's default Double.
        List<Integer> list = GsonUtils.fromJson("[1,2]", new TypeToken<List<Integer>>() { }.getType());
        assertEquals(Arrays.asList(1, 2), list);
    }
}
