/*
 * Runs one RPC call between two interceptor lists that share a single context. Inbound
 * interceptors run first, in list order. The block runs next, unless a response is already set.
 * Outbound interceptors run last and see either the response or the caught exception.
 */
package io.ol.core.rpc.interceptor

import io.ol.core.rpc.RpcJsonRequest
import io.ol.core.rpc.RpcJsonResponse
import io.ol.core.rpc.operation.OperationDefinition

class RpcInterceptorChain(
    private val inboundInterceptors: List<RpcInterceptor> = emptyList(),
    private val outboundInterceptors: List<RpcInterceptor> = emptyList(),
) {

    suspend operator fun invoke(
        operationDefinition: OperationDefinition,
        request: RpcJsonRequest,
        block: suspend () -> RpcJsonResponse,
    ): RpcJsonResponse {
        val context = RpcInterceptorContext(operationDefinition, request)
        inboundInterceptors.forEach { it.intercept(context) }
        // An inbound interceptor may supply the response itself, in which case the block is skipped
        val response = context.response
            ?: try {
                block()
            } catch (e: Exception) {
                context.exception = e
                null
            }
        context.response = response
        outboundInterceptors.forEach { it.intercept(context) }
        // The local response is returned, so outbound changes to context.response do not alter the
        // result. When the block threw, its exception is rethrown.
        return response ?: throw context.exception!!
    }
}
