/*
 * Maps each transport network to the lowercase name getType returns, such as "ws" for WS.
 */
package com.belvetec.ang.dto;

/**
 * Transport networks of a v2ray server, by the name its caption's "network" field carries.
 */
public enum NetworkType {
    TCP("tcp"),
    WS("ws"),
    GRPC("grpc");

    private final String type;

    NetworkType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
