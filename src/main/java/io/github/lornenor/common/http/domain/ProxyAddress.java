/*
 * An InetSocketAddress that also carries optional proxy login credentials.
 */
package io.github.lornenor.common.http.domain;

import java.net.InetSocketAddress;

/**
 * HTTP proxy address. username and password are both null for a proxy that needs no login.
 */
public class ProxyAddress extends InetSocketAddress {

    private static final long serialVersionUID = 1L;

    private final String username;

    private final String password;

    public ProxyAddress(String host, int port) {
        this(host, port, null, null);
    }

    public ProxyAddress(String host, int port, String username, String password) {
        // The superclass constructor rejects a null host or a port outside 0 to 65535, and tries
        // to resolve the host name.
        super(host, port);
        // Stored as given, with no check that both or neither are set.
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
