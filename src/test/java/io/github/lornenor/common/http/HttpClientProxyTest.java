/*
 * Exercises request options layered over OkHttp: rotating through a proxy list, answering proxy
 * authentication per proxy, refusing calls past a rate limit, and keeping cookies in a
 * StoreCookieJar. MockWebServer instances play the proxies and the target, so each test queues
 * responses first.
 */
package io.github.lornenor.common.http;

import io.github.lornenor.common.http.domain.ProxyAddress;
import io.github.lornenor.common.http.domain.StoreCookieJar;
import io.github.lornenor.common.http.exception.RateLimitException;
import io.github.lornenor.common.http.proxy.HttpClientRateProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class HttpClientProxyTest {

    private static final String TARGET = "http://target.example/path";

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Rule
    public final MockWebServer secondServer = new MockWebServer();

    @Test
    public void ipProxyRotatesThroughTheList() throws Exception {
        // The first proxy serves the first and third calls, so it needs two responses.
        server.enqueue(new MockResponse().setBody("first"));
        server.enqueue(new MockResponse().setBody("first"));
        secondServer.enqueue(new MockResponse().setBody("second"));
        HttpRequest request = HttpUtils.get(TARGET).ipProxy(Arrays.asList(
                new ProxyAddress(server.getHostName(), server.getPort()),
                new ProxyAddress(secondServer.getHostName(), secondServer.getPort())));

        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            bodies.add(request.execute(response -> response.body().string()));
        }

        assertEquals(Arrays.asList("first", "second", "first"), bodies);
        // A proxy receives the full target URL in its request line, which shows the call went
        // through the proxy.
        assertEquals("GET " + TARGET + " HTTP/1.1", server.takeRequest().getRequestLine());
        // An empty proxy list is rejected when configured, not on execute.
        assertThrows(IllegalArgumentException.class, () -> HttpUtils.get(TARGET).ipProxy(Collections.emptyList()));
    }

    @Test
    public void ipProxyAnswersProxyAuthentication() throws Exception {
        // The challenge makes the client retry through the same proxy with credentials, and the
        // second queued response answers that retry.
        server.enqueue(new MockResponse().setResponseCode(407).addHeader("Proxy-Authenticate", "Basic realm=\"proxy\""));
        server.enqueue(new MockResponse().setBody("ok"));
        secondServer.enqueue(new MockResponse().setResponseCode(407).addHeader("Proxy-Authenticate", "Basic realm=\"proxy\""));
        HttpRequest request = HttpUtils.get(TARGET).ipProxy(Arrays.asList(
                new ProxyAddress(server.getHostName(), server.getPort(), "user", "pass"),
                new ProxyAddress(secondServer.getHostName(), secondServer.getPort())));

        assertEquals("ok", request.execute(response -> response.body().string()));
        // The first attempt carries no credentials; only the retry does.
        assertNull(server.takeRequest().getHeader("Proxy-Authorization"));
        assertEquals("Basic dXNlcjpwYXNz", server.takeRequest().getHeader("Proxy-Authorization"));
        // The next proxy has no credentials, so the first one's are not sent to it.
        assertEquals(407, (int) request.execute(Response::code));
        // Only one request is made: there is no retry with the first proxy's credentials.
        assertEquals(1, secondServer.getRequestCount());
    }

    @Test
    public void rateLimitRefusesARequestPastTheRate() {
        server.enqueue(new MockResponse());
        // With these settings the first call passes and an immediate second one is refused.
        HttpRequest request = HttpUtils.get(server.url("/").toString()).rateLimit(0.1, 0);

        request.execute().close();
        assertThrows(RateLimitException.class, request::execute);

        // The refused call never reached the server.
        assertEquals(1, server.getRequestCount());
        // Reading the client field shows that rateLimit installed an HttpClientRateProxy, which
        // counts every attempt.
        String statistics = ((HttpClientRateProxy) request.client).getStatistics();
        // The statistics text must report two total requests and one rate-limited request.
        assertTrue(statistics, statistics.contains("总请求: 2") && statistics.contains("被限流请求: 1"));
    }

    @Test
    public void cookieManagerSendsTheCookiesThatResponsesSet() throws Exception {
        String url = server.url("/").toString();
        // The first response sets a cookie that the automatic manager must send on the next call.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc"));
        server.enqueue(new MockResponse());
        HttpRequest request = HttpUtils.get(url).cookieAutoManager();
        request.execute().close();
        request.execute().close();
        server.takeRequest();
        assertEquals("sid=abc", server.takeRequest().getHeader("Cookie"));

        // A jar passed in explicitly is shared by two separate requests, so a cookie survives from
        // one request to the next.
        StoreCookieJar jar = new StoreCookieJar();
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "token=xyz"));
        server.enqueue(new MockResponse());
        HttpUtils.get(url).cookieAutoManager(jar).execute().close();
        HttpUtils.get(url).cookieAutoManager(jar).execute().close();
        server.takeRequest();
        assertEquals("token=xyz", server.takeRequest().getHeader("Cookie"));
        // The jar files the cookie under the server's host name.
        assertEquals("xyz", jar.getCookie(server.getHostName(), "token").value());
    }

    @Test
    public void storeCookieJarRules() {
        StoreCookieJar jar = new StoreCookieJar();
        // Expires at epoch millisecond 1, so it is already expired and must vanish on load.
        jar.addCookie("a.test", cookie("old", "1", 1));
        jar.addCookie("a.test", cookie("name", "1", Long.MAX_VALUE));
        // The same name on the same host replaces the earlier value.
        jar.addCookie("a.test", cookie("name", "2", Long.MAX_VALUE));
        jar.addCookie("a.test", cookie("other", "3", Long.MAX_VALUE));
        // Another host keeps its own cookies, untouched by clearing a.test.
        jar.addCookie("b.test", cookie("name", "4", Long.MAX_VALUE));
        // Secure and limited to path /a, so it is left out of the plain-HTTP root load but
        // included for https under /a.
        jar.addCookie("a.test", new Cookie.Builder().name("secure").value("5").domain("test").path("/a").secure().build());

        // Returns name and other: old has expired and secure does not match.
        List<Cookie> loaded = jar.loadForRequest(HttpUrl.get("http://a.test/"));
        assertEquals(2, loaded.size());
        assertEquals(3, jar.loadForRequest(HttpUrl.get("https://a.test/a/b")).size());
        assertEquals("2", jar.getCookie("a.test", "name").value());
        assertNull("expired cookie dropped on load", jar.getCookie("a.test", "old"));

        jar.clearCookie("a.test", "name");
        assertEquals(2, jar.getCookies("a.test").size());
        jar.clearCookies("a.test");
        List<Cookie> left = jar.getAllCookies();
        assertEquals(1, left.size());
        assertEquals("4", left.get(0).value());
    }

    private static Cookie cookie(String name, String value, long expiresAt) {
        return new Cookie.Builder().name(name).value(value).domain("test").expiresAt(expiresAt).build();
    }
}
