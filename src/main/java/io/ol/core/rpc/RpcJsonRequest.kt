package io.ol.core.rpc

import io.ol.core.properties.TimeoutConstants
import io.ol.core.rpc.operation.OperationDefinition
import io.vertx.core.MultiMap
import io.vertx.core.json.JsonObject

/**
 * Represents an RPC request with body and headers.
 */
data class RpcJsonRequest @JvmOverloads constructor(
    val operationDefinition: OperationDefinition,
    val body: JsonObject,
    val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
    val properties: Map<String, String> = emptyMap(),
    val timeout: Long = TimeoutConstants.DEFAULT_TIMEOUT
)
