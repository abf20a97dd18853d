/*
 * Immutable server profile built by VlessFmt and VmessFmt; its host and port feed the core start,
 * and toString gives a URL-like summary.
 */
package com.belvetec.ang.dto;

/**
 * One v2ray server profile: protocol, address, port and transport network, with the protocol's
 * credentials.
 */
public class ProfileItem {
    private final String protocol;
    private final String host;
    private final int port;
    private final String network;
    private final String id;

    public ProfileItem(String protocol, String host, int port, String network, String id) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.network = network;
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getNetwork() {
        return network;
    }

    @Override
    public String toString() {
        return protocol + "://" + host + ":" + port + "?type=" + network;
    }
}
