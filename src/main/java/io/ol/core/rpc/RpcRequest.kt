/*
 * Bundles an operation with the headers, string properties and timeout to send with it; headers
 * default to an empty case-insensitive Vert.x map.
 */
package io.ol.core.rpc

import io.ol.core.properties.TimeoutConstants
import io.ol.core.rpc.operation.Operation
import io.vertx.core.MultiMap
import org.obnelor.core.rpc.RpcEntity

data class RpcRequest<I : RpcEntity> @JvmOverloads constructor(
    val operation: Operation<I>,
    val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
    val properties: Map<String, String> = mapOf(),
    val timeout: Long = TimeoutConstants.DEFAULT_TIMEOUT,
)
