package io.ol.core.rpc

import io.vertx.core.MultiMap
import io.vertx.core.json.JsonObject

/**
 * Represents an RPC response with body and headers.
 */
data class RpcJsonResponse @JvmOverloads constructor(
    val statusCode: Int,
    val body: JsonObject,
    val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
    val properties: Map<String, String> = emptyMap()
)
