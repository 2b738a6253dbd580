/*
 * A decorator over OkHttpClient whose instances can wrap one another in a chain. On every newCall,
 * the subclass's pre rebuilds the innermost real client, and the call then passes to the next
 * link. getInnerProxy walks the links down to the last proxy, whose field holds the real client,
 * and the inner-client accessors read and replace that field.
 */
package io.github.lornenor.common.http.proxy;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jetbrains.annotations.NotNull;

public abstract class HttpClientProxy extends OkHttpClient {
    protected OkHttpClient client;

    public HttpClientProxy(OkHttpClient client) {
        this.client = client;
    }

    @Override
    @NotNull
    public Call newCall(@NotNull Request request) {
        // The inner client is shared, so it is swapped and used under one lock.
        synchronized (getInnerProxy()) {
            setInnerClient(pre(getInnerClient()));
            // Delegates to this proxy's own client, so when that is another proxy its pre runs
            // next and every layer applies in chain order.
            return client.newCall(request);
        }
    }

    public abstract OkHttpClient pre(OkHttpClient client);

    public HttpClientProxy getInnerProxy() {
        HttpClientProxy result = this;
        while (result.client instanceof HttpClientProxy) {
            result = (HttpClientProxy) result.client;
        }
        return result;
    }

    public OkHttpClient getInnerClient() {
        return getInnerProxy().client;
    }

    public void setInnerClient(OkHttpClient client) {
        getInnerProxy().client = client;
    }


}
