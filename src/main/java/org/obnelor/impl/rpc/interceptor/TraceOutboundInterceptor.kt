/*
 * Finishes the tracing span that TraceInboundInterceptor stored in the context properties, on the
 * outbound side of the call. It reads the span and its scope under that class's property names and
 * does nothing unless both are present. The scope is always closed before the span finishes. On
 * failure, the span is first tagged with the exception message and up to five stack frames.
 */
package org.obnelor.impl.rpc.interceptor

import brave.Span
import brave.Tracer
import io.ol.core.rpc.interceptor.OutboundRpcInterceptor
import io.ol.core.rpc.interceptor.RpcInterceptorContext

class TraceOutboundInterceptor : OutboundRpcInterceptor {
    override val order: Int = InterceptorConstants.TRACE_OUTBOUND_ORDER

    override suspend fun intercept(context: RpcInterceptorContext) {
        val span: Span? = context.properties[TraceInboundInterceptor.spanPropertyName] as Span?
        val spanInScope: Tracer.SpanInScope? = context.properties[TraceInboundInterceptor.spanInScopePropertyName] as Tracer.SpanInScope?

        if (span != null && spanInScope != null) {
            val ex = context.exception
            if (ex == null) {
                spanInScope.close()
                span.finish()
            } else {
                spanInScope.close()
                val stackTrace = ex.stackTrace
                // A null message is tagged as an empty string, and the frames are joined with
                // joinToString's default comma separator.
                span.tag("error", ex.message ?: "")
                    .tag(
                        "stackTrace",
                        stackTrace.take(5).joinToString { it.toString() },
                    ).finish()
            }
        }

        return Unit
    }
}
