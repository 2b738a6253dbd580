/*
 * Keeps cookies in memory for an OkHttp client, keyed first by exact request host and then by
 * cookie name. OkHttp calls saveFromResponse after each response and loadForRequest before each
 * request. Because the key is the exact host, cookies saved for one subdomain are not offered to
 * another. The public helpers read and clear the same map directly.
 */
package io.github.lornenor.common.http.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.jetbrains.annotations.NotNull;

public class StoreCookieJar implements CookieJar {

    private final Map<String, Map<String, Cookie>> cookieStoreMap = new ConcurrentHashMap<>();

    @NotNull
    @Override
    public List<Cookie> loadForRequest(@NotNull HttpUrl httpUrl) {
        String domain = httpUrl.host();
        // computeIfPresent prunes expired cookies for this host atomically with respect to other
        // updates of the same key. It returns null when the host has never stored a cookie.
        Map<String, Cookie> map = cookieStoreMap.computeIfPresent(domain, (k, v) -> {
            v.values().removeIf(this::isCookieExpired);  // 移除过期的cookie
            return v;
        });

        if (map == null) {
            return Collections.emptyList();
        }
        // A copy of the cookies that match the url's domain, path and scheme, so later changes to
        // the store do not reach the returned list.
        return map.values().stream().filter(cookie -> cookie.matches(httpUrl)).collect(Collectors.toList());
    }

    @Override
    public void saveFromResponse(@NotNull HttpUrl httpUrl, @NotNull List<Cookie> list) {
        String domain = httpUrl.host();
        for (Cookie cookie : list) {
            // Cookies are stored even if already expired. A server that deletes a cookie by
            // sending a past expiry overwrites it by name, and the next load prunes it.
            addCookie(domain, cookie);
        }
    }

    public void addCookie(String domain, Cookie cookie) {
        // A later cookie with the same name replaces the earlier one, even if its path differs, so
        // at most one cookie per name is kept per host.
        cookieStoreMap.computeIfAbsent(domain, k -> new ConcurrentHashMap<>())
                .put(cookie.name(), cookie);
    }

    public List<Cookie> getCookies(String domain) {
        // Returns a copy, and an empty list for an unknown host. Unlike loadForRequest, no expired
        // cookies are pruned.
        return new ArrayList<>(cookieStoreMap.getOrDefault(domain, Collections.emptyMap()).values());
    }

    public Cookie getCookie(String domain, String name) {
        // Returns null when the host or name is absent, expired or not.
        return cookieStoreMap.getOrDefault(domain, Collections.emptyMap()).get(name);
    }

    public List<Cookie> getAllCookies() {
        List<Cookie> cookies = new ArrayList<>();
        cookieStoreMap.values().forEach(map -> cookies.addAll(map.values()));
        return cookies;
    }

    public void clearCookie(String domain, String name) {
        Map<String, Cookie> cookies = cookieStoreMap.get(domain);
        if (cookies != null) {
            cookies.remove(name);
        }
    }

    public void clearCookies(String domain) {
        cookieStoreMap.remove(domain);
    }

    public void clearCookies() {
        cookieStoreMap.clear();
    }

    /**
     * expiresAt is epoch milliseconds, so a cookie whose expiry is still in the future is kept
     * until the clock passes it.
     */
    public boolean isCookieExpired(Cookie cookie) {
        // 仅根据 expiresAt 判断是否过期
        return cookie.expiresAt() < System.currentTimeMillis();
    }
}
