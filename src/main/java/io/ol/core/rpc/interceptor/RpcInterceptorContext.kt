/*
 * Mutable state handed to every interceptor of a single call, and created once per chain
 * invocation.
 */
package io.ol.core.rpc.interceptor

import io.ol.core.rpc.RpcJsonRequest
import io.ol.core.rpc.RpcJsonResponse
import io.ol.core.rpc.operation.OperationDefinition
import java.time.Instant

/**
 * Equality, hashCode and copy cover only operationDefinition and request.
 */
data class RpcInterceptorContext(
    val operationDefinition: OperationDefinition,
    val request: RpcJsonRequest,
) {

    /**
     * Epoch milliseconds at context creation, taken just before the inbound interceptors run.
     */
    val startedAt = Instant.now().toEpochMilli()

    val properties = mutableMapOf<String, Any>()

    var response: RpcJsonResponse? = null

    var exception: Exception? = null
}
