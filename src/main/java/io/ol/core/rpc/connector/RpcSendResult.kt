/*
 * Holds what RpcConnector.send returns: status code, body, headers and properties.
 */
package io.ol.core.rpc.connector

import io.vertx.core.MultiMap

data class RpcSendResult<T>(
    val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
    val properties: Map<String, String> = mapOf(),
    val statusCode: Int,
    val body: T,
)
