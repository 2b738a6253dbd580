/*
 * Checks the request builder end to end against a MockWebServer. It covers query parameters,
 * headers and cookies on a GET, each body kind on writes, per-request interceptors, and how bad
 * URLs and unreachable servers fail.
 */
package io.github.lornenor.common.http;

import io.github.lornenor.common.http.enums.HttpMethod;
import io.github.lornenor.common.http.exception.HttpIOException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class HttpRequestTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private String url(String path) {
        return server.url(path).toString();
    }

    @Test
    public void getSendsParamsHeadersAndCookiesAndReturnsWhatTheHandlerMade() throws Exception {
        // A non-default status lets the handler's result prove that it saw both the code and the
        // body.
        server.enqueue(new MockResponse().setResponseCode(201).setBody("hello"));

        // execute returns whatever the handler builds from the response; the empty cookie list
        // must add no Cookie header.
        String result = HttpUtils.get(url("/search"))
                .params(Collections.singletonMap("q", "a b"))
                .headers(Collections.singletonMap("X-Token", "t"))
                .cookies(Arrays.asList(cookie("a", "1"), cookie("b", "2")))
                .cookies(Collections.singletonMap("c", "3"))
                .cookies(Collections.<Cookie>emptyList())
                .execute(response -> response.code() + ":" + response.body().string());

        assertEquals("201:hello", result);
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // The space is encoded on the wire and decoded back here.
        assertEquals("a b", request.getRequestUrl().queryParameter("q"));
        assertEquals("t", request.getHeader("X-Token"));
        // Each cookies call adds its own Cookie header, with every pair ending in a semicolon.
        assertEquals(Arrays.asList("a=1;b=2;", "c=3;"), request.getHeaders().values("Cookie"));
    }

    @Test
    public void bodiesAreSentAsWritten() throws Exception {
        // One queued response for each request below.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse());
        }
        File file = folder.newFile("note.txt");
        Files.write(file.toPath(), "file content".getBytes("UTF-8"));

        // A string body goes out as JSON in UTF-8.
        HttpUtils.post(url("/json")).body("{\"a\":1}").execute().close();
        // emptyBody lets PUT send a zero-length body.
        HttpUtils.method(url("/empty"), HttpMethod.PUT).emptyBody().execute().close();
        HttpUtils.post(url("/form")).form(Collections.singletonMap("k", "v 1")).execute().close();
        HttpUtils.post(url("/multipart"))
                .multipart(Collections.singletonMap("title", "hi"), Collections.singletonMap("upload", file))
                .execute().close();

        RecordedRequest json = server.takeRequest();
        assertEquals("{\"a\":1}", json.getBody().readUtf8());
        assertEquals("application/json; charset=utf-8", json.getHeader("Content-Type"));
        RecordedRequest empty = server.takeRequest();
        assertEquals("PUT", empty.getMethod());
        assertEquals(0, empty.getBodySize());
        // Form encoding writes the space as %20, not as a plus sign.
        assertEquals("k=v%201", server.takeRequest().getBody().readUtf8());
        String multipart = server.takeRequest().getBody().readUtf8();
        // Plain fields get their own part with a Content-Length header.
        assertTrue(multipart, multipart.contains("name=\"title\"\r\nContent-Length: 2\r\n\r\nhi\r\n"));
        // File parts take their filename from the file.
        assertTrue(multipart, multipart.contains("name=\"upload\"; filename=\"note.txt\""));
        assertTrue(multipart, multipart.contains("\r\n\r\nfile content\r\n"));
    }

    @Test
    public void interceptorChangesTheRequest() throws Exception {
        server.enqueue(new MockResponse());

        // The interceptor is added for this request only.
        HttpUtils.get(url("/"))
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X-Added", "yes").build()))
                .execute().close();

        assertEquals("yes", server.takeRequest().getHeader("X-Added"));
        server.enqueue(new MockResponse());
        HttpUtils.get(url("/")).execute().close();
        // A later request without the option must not carry the header.
        assertNull("the shared client is left unaltered", server.takeRequest().getHeader("X-Added"));
    }

    @Test
    public void invalidUrlAndUnreachableServerFail() throws Exception {
        // A malformed URL fails when the request is created, before any network use.
        assertThrows(IllegalArgumentException.class, () -> HttpUtils.get("not a url"));

        // Starting and then stopping a server yields a local URL with nothing listening.
        MockWebServer down = new MockWebServer();
        down.start();
        String downUrl = down.url("/").toString();
        down.shutdown();
        // Creating the request succeeds; only executing it fails.
        HttpRequest request = HttpUtils.get(downUrl);
        // The connection failure surfaces at execute, wrapped in HttpIOException.
        assertThrows(HttpIOException.class, request::execute);
    }

    private static Cookie cookie(String name, String value) {
        return new Cookie.Builder().name(name).value(value).domain("localhost").build();
    }
}
