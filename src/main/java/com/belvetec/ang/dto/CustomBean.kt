/*
 * Holds one server entry's connection settings as a mutable record with no logic of its own.
 */
package com.belvetec.ang.dto

/**
 * Being a data class, equals, hashCode and copy compare or copy all eighteen properties; only
 * protocol, address, port and network are non-null, and port is kept as a String.
 */
data class CustomBean(
    var protocol: String,
    var address: String,
    var port: String,
    var id: String?,
    var method: String?,
    var password: String?,
    var serverName: String?,
    var network: String,
    var clientId: String?,
    var path: String?,
    var publicKey: String?,
    var udp: Boolean?,
    var encryption: String?,
    var securityMethod: String?,
    var allowInsecure: Boolean?,
    var host: String?,
    var user: String?,
    var pass: String?,

)
