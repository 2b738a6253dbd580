/*
 * Wraps an OkHttpClient so that before every call the innermost client is rebuilt with one fixed
 * cookie jar, a new StoreCookieJar unless the caller gives one.
 */
package io.github.lornenor.common.http.proxy;

import io.github.lornenor.common.http.domain.StoreCookieJar;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public class HttpClientCookieProxy extends HttpClientProxy {

    private final CookieJar cookieJar;

    public HttpClientCookieProxy(OkHttpClient client) {
        this(client, new StoreCookieJar());
    }

    public HttpClientCookieProxy(OkHttpClient client, CookieJar cookieJar) {
        super(client);
        this.cookieJar = cookieJar;
    }

    @Override
    public OkHttpClient pre(OkHttpClient client) {
        // The same jar instance is set on every rebuilt client, so all calls through this proxy
        // share whatever the jar stores.
        return client.newBuilder().cookieJar(cookieJar).build();
    }
}
