/*
 * Starts a new Brave span named rpc-invoke for each inbound RPC and puts it in scope. The span and
 * its scope handle are stored in the context properties under the two companion keys.
 */
package org.obnelor.impl.rpc.interceptor

import brave.Tracer
import io.ol.core.rpc.interceptor.InboundRpcInterceptor
import io.ol.core.rpc.interceptor.RpcInterceptorContext

class TraceInboundInterceptor(private val tracer: Tracer) : InboundRpcInterceptor {

    companion object {
        const val spanPropertyName = "span"
        const val spanInScopePropertyName = "span-in-scope"
    }

    override val order: Int = InterceptorConstants.TRACE_INBOUND_ORDER

    @Suppress("UnnecessaryVariable")
    override suspend fun intercept(context: RpcInterceptorContext) {
        val span = tracer.nextSpan().name("rpc-invoke").start()
        // Neither the span nor this scope is ended or closed here, so both stay open after
        // intercept returns.
        val spanInScope = tracer.withSpanInScope(span)
        context.properties[spanPropertyName] = span
        context.properties[spanInScopePropertyName] = spanInScope
    }
}
