/*
 * Builds one OkHttp call step by step and runs it. getInstance parses the URL, and the setters
 * then add query parameters, headers or a body to the held builders. The client can be swapped for
 * proxy wrappers or rebuilt with interceptors. Each proxy wraps whatever client is current, so the
 * order of chained calls sets how they nest. execute puts the URL, method and body together only
 * at call time, so setters may be called in any order before it. body, emptyBody, form and
 * multipart all assign the same requestBody, and the last call wins.
 */
package io.github.lornenor.common.http;

import io.github.lornenor.common.http.domain.ProxyAddress;
import io.github.lornenor.common.http.enums.HttpMethod;
import io.github.lornenor.common.http.exception.HttpFileException;
import io.github.lornenor.common.http.exception.HttpIOException;
import io.github.lornenor.common.http.proxy.HttpClientCookieProxy;
import io.github.lornenor.common.http.proxy.HttpClientIpProxy;
import io.github.lornenor.common.http.proxy.HttpClientProxy;
import io.github.lornenor.common.http.proxy.HttpClientRateProxy;
import io.github.lornenor.common.selector.Selector;
import io.github.lornenor.common.utils.CookieUtils;
import io.github.lornenor.common.utils.ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {

    private static final String APPLICATION_JSON = "application/json; charset=utf-8";
    private static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
    protected Request.Builder requestBuilder;
    protected HttpMethod method;
    protected HttpUrl.Builder urlBuilder;
    protected RequestBody requestBody;
    protected HttpUrl url;
    protected OkHttpClient client;

    public static HttpRequest getInstance(String url, HttpMethod method, OkHttpClient client) {

        HttpRequest httpRequest = new HttpRequest();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // HttpUrl.parse returns null for malformed or non-http(s) URLs, so a bad URL fails
            // here rather than at execute.
            throw new IllegalArgumentException("Invalid url: " + url);
        }

        httpRequest.url = httpUrl;
        httpRequest.urlBuilder = httpUrl.newBuilder();
        httpRequest.requestBuilder = new Request.Builder();
        httpRequest.method = method;
        // A null client gets its own new OkHttpClient, with no pool shared with other requests.
        httpRequest.client = client != null ? client : new OkHttpClient();
        return httpRequest;
    }

    /**
     * 设置body
     * @param json json
     * @return 自身
     */
    public HttpRequest body(String json){
        if (json == null) {
            return this;
        }
        this.requestBody = RequestBody.create(json, MediaType.get(APPLICATION_JSON));
        return this;
    }

    public HttpRequest emptyBody(){
        // OkHttp's Request.Builder.method rejects POST-like methods with a null body, so this
        // gives such requests a zero-length body.
        this.requestBody = RequestBody.create("", MediaType.get(APPLICATION_JSON));
        return this;
    }

    public HttpRequest form(Map<String, String> formParams){

        if (formParams == null) {
            return this;
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        formParams.forEach(formBuilder::add);
        requestBody = formBuilder.build();
        return this;
    }

    public HttpRequest multipart(Map<String, String> formParams, Map<String, File> fileParams){

        // If both maps are null or empty, build throws, because OkHttp refuses a multipart body
        // with no parts.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // 添加文本参数
        if (formParams != null) {
            formParams.forEach(multipartBuilder::addFormDataPart);
        }

        // 添加文件参数
        if (fileParams != null) {
            fileParams.forEach((key, file) -> {
                String fileName = file.getName();
                try {
                    // Failures here, including HttpFileException from getContentType, are caught
                    // and wrapped again under the file name.
                    RequestBody fileBody = RequestBody.create(file, getContentType(file));
                    multipartBuilder.addFormDataPart(key, fileName, fileBody);
                } catch (Exception e) {
                    throw new HttpFileException("添加文件失败: " + fileName, e);
                }
            });
        }
        this.requestBody = multipartBuilder.build();
        return this;
    }


    public HttpRequest multipart(MultipartBody.Builder builder) {
        requestBody = builder.build();
        return this;
    }

    /**
     * 设置search param参数
     * @param params params
     * @return 自身
     */
    public HttpRequest params(Map<String, String> params){
        if (params == null) {
            return this;
        }
        // Parameters are appended to any query already in the URL, so a duplicate name gives two
        // entries rather than replacing one.
        params.forEach(urlBuilder::addQueryParameter);
        return this;
    }

    /**
     * 设置header参数
     * @param headers 参数
     * @return 自身
     */
    public HttpRequest headers(Map<String, String> headers){
        if (headers == null) {
            return this;
        }
        // addHeader appends, so a header set twice is sent twice.
        headers.forEach(requestBuilder::addHeader);
        return this;
    }

    /**
     * 增加Cookie
     * @param cookies cookies
     * @return 自身
     */
    public HttpRequest cookies(List<Cookie> cookies){
        // If the conversion gives an empty string, addHeaderCookie skips it. Calling cookies twice
        // adds two separate Cookie headers.
        String cookieHeader = CookieUtils.cookie2HeaderString(cookies);
        addHeaderCookie(cookieHeader);
        return this;
    }

    /**
     * 增加Cookie
     * @param cookies cookies
     * @return 自身
     */
    public HttpRequest cookies(Map<String, String> cookies){
        String cookieHeader = CookieUtils.cookie2HeaderString(cookies);
        addHeaderCookie(cookieHeader);
        return this;
    }

    /**
     * ip代理
     * @param addressList ip代理列表
     * @return 自身
     */
    public HttpRequest ipProxy(List<ProxyAddress> addressList){
        // The proxy wraps the client as it stands now; proxies or interceptors added later wrap
        // this proxy in turn.
        return proxy(new HttpClientIpProxy(client, addressList));
    }

    /**
     * ip代理
     * @param selector ip代理选择器
     * @return 自身
     */
    public HttpRequest ipProxy(Selector<ProxyAddress> selector){
        return proxy(new HttpClientIpProxy(client, selector));
    }

    /**
     * 请求限流
     * @param permitsPerSecond 每秒请求数
     * @return 自身
     */
    public HttpRequest rateLimit(double permitsPerSecond){
        return proxy( new HttpClientRateProxy(client, permitsPerSecond));
    }

    /**
     * 请求限流
     * @param permitsPerSecond 每秒请求数
     * @param blockTime 阻塞时长
     * @return 自身
     */
    public HttpRequest rateLimit(double permitsPerSecond, long blockTime){
        return proxy( new HttpClientRateProxy(client, permitsPerSecond, blockTime));
    }

    /**
     * Cookie自动管理
     * @return 自身
     */
    public HttpRequest cookieAutoManager(){
        return proxy(new HttpClientCookieProxy(client));
    }

    /**
     * Cookie自动管理
     * @param cookieJar cookieJar
     * @return 自身
     */
    public HttpRequest cookieAutoManager(CookieJar cookieJar){
        return proxy(new HttpClientCookieProxy(client, cookieJar));
    }

    /**
     * 设置代理
     * @param proxy 代理
     * @return 自身
     */
    public HttpRequest proxy(HttpClientProxy proxy){
        // The proxy is an OkHttpClient subtype, so it fully replaces the client used by execute.
        client = proxy;
        return this;
    }

    /**
     * 添加拦截器
     * @param interceptor interceptor
     * @return 自身
     */
    public HttpRequest addInterceptor(Interceptor interceptor){
        // newBuilder keeps the current client's settings and adds the interceptor to a new client
        // instance.
        client = client.newBuilder().addInterceptor(interceptor).build();
        return this;
    }

    private void addHeaderCookie(String cookieHeader){
        if (ObjectUtils.isEmpty(cookieHeader)) {
            return;
        }
        requestBuilder.addHeader(CookieUtils.COOKIE, cookieHeader);
    }

    /**
     * 请求执行
     * @return 响应结果，注意手动关闭
     */
    public Response execute(){
        // The URL is built here, so query parameters added any time before execute are included.
        Request request = requestBuilder.url(urlBuilder.build()).method(method.name(), requestBody).build();
        try {
            // The caller owns the returned Response and must close it. IOExceptions come back
            // wrapped as unchecked HttpIOException.
            return client.newCall(request).execute();
        } catch (IOException e) {
            throw new HttpIOException(e);
        }
    }

    /**
     * 执行并返回数据
     * @param responseHandler 响应处理回调
     * @return 响应数据
     * @param <T>响应数据类型
     */
    public <T> T execute(ResponseHandler<T> responseHandler) {
        // try-with-resources closes the response once the handler returns, so the handler must
        // read the body fully rather than return the stream.
        try (Response response = execute()) {
            return responseHandler.handle(response);
        } catch (IOException e) {
            throw new HttpIOException(e);
        }
    }


    /**
     * 根据文件获取请求类型
     */
    private MediaType getContentType(File file) {
        try {
            String contentType = Files.probeContentType(file.toPath());
            // probeContentType may return null when it cannot tell; such files are sent as
            // application/octet-stream.
            return MediaType.parse(contentType != null ? contentType : APPLICATION_OCTET_STREAM);
        } catch (IOException e) {
            throw new HttpFileException("无法确定文件类型: " + file.getName(), e);
        }
    }

}
