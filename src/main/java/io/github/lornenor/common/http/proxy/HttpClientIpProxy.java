/*
 * Routes each call through an HTTP proxy chosen by a selector, round-robin over the list by
 * default. Before every call, pre takes the next address, rebuilds the client with that proxy and
 * sets its proxy authenticator. When the address has both a username and a password, a challenge
 * is answered with Basic credentials; otherwise the inner client's original authenticator is
 * restored.
 */
package io.github.lornenor.common.http.proxy;

import io.github.lornenor.common.http.domain.ProxyAddress;
import io.github.lornenor.common.selector.PollSelector;
import io.github.lornenor.common.selector.Selector;

import java.net.Proxy;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;

public class HttpClientIpProxy extends HttpClientProxy {

    private static final String PROXY_AUTHORIZATION = "Proxy-Authorization";

    private final Selector<ProxyAddress> selector;

    // The client's own proxy authenticator, for proxies that have no credentials.
    private final Authenticator proxyAuthenticator;

    public HttpClientIpProxy(OkHttpClient client, List<ProxyAddress> ipList) {
        this(client, new PollSelector<>(ipList));
    }

    public HttpClientIpProxy(OkHttpClient client, Selector<ProxyAddress> selector) {
        super(client);
        this.selector = selector;
        // Read once here, before any pre call replaces the inner client, so later rebuilds restore
        // the original authenticator and not one left by an earlier proxy.
        this.proxyAuthenticator = getInnerClient().proxyAuthenticator();
    }

    @Override
    public OkHttpClient pre(OkHttpClient client) {
        ProxyAddress proxyAddress = selector.select();
        // The selected address serves directly as the socket address of an HTTP-type proxy.
        OkHttpClient.Builder builder = client.newBuilder().proxy(new Proxy(Proxy.Type.HTTP, proxyAddress));
        if (proxyAddress.getUsername() != null && proxyAddress.getPassword() != null) {
            // The lambda captures this call's address, so the credentials sent always match the
            // proxy chosen for it; the challenged request is retried with the added header.
            builder.proxyAuthenticator((route, response) -> {
                String credential = Credentials.basic(proxyAddress.getUsername(), proxyAddress.getPassword());
                return response.request().newBuilder()
                        .header(PROXY_AUTHORIZATION, credential)
                        .build();
            });
        } else {
            builder.proxyAuthenticator(proxyAuthenticator);
        }
        return builder.build();
    }


}
