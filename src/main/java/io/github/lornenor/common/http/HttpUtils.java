/*
 * Static entry points that start an HttpRequest for a URL and method. Calls without a client share
 * DEFAULT_CLIENT, so those requests reuse one connection pool. Passing null as the client gives a
 * fresh OkHttpClient instead.
 */
package io.github.lornenor.common.http;

import io.github.lornenor.common.http.enums.HttpMethod;

import okhttp3.OkHttpClient;

public class HttpUtils {

    /**
     * One client shared by every factory call that does not supply its own.
     */
    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();

    private HttpUtils(){}

    public static HttpRequest get(String url) {
        return get(url, DEFAULT_CLIENT);
    }

    public static HttpRequest get(String url, OkHttpClient client) {
        return HttpRequest.getInstance(url, HttpMethod.GET, client);
    }

    public static HttpRequest post(String url) {
        return post(url, DEFAULT_CLIENT);
    }

    public static HttpRequest post(String url, OkHttpClient client) {
        return HttpRequest.getInstance(url, HttpMethod.POST, client);
    }

    public static HttpRequest method(String url, HttpMethod method) {
        return method(url, method, DEFAULT_CLIENT);
    }

    public static HttpRequest method(String url, HttpMethod method, OkHttpClient client) {
        return HttpRequest.getInstance(url, method, client);
    }
}
