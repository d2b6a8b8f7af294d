/*
 * Records usage for each outbound call: the duration, a source from the context properties
 * defaulting to "host", the operation path and name, and the response body. With an ApiUsageLogger
 * present, a failed call goes first to error. A null result from error, or a successful call, goes
 * to log. A debug line is the fallback when no logger is set or its call returns null.
 */
package org.obnelor.impl.rpc.interceptor

import io.ol.core.rpc.interceptor.OutboundRpcInterceptor
import io.ol.core.rpc.interceptor.RpcInterceptorContext
import mu.KLogging
import org.obnelor.core.log.ApiUsageLogger
import java.time.Instant

class UsageOutboundInterceptor(private val apiUsageLogger: ApiUsageLogger?) :
    OutboundRpcInterceptor {
    override val order: Int = InterceptorConstants.USAGE_OUTBOUND_ORDER

    override suspend fun intercept(context: RpcInterceptorContext) {
        // This is a duration only if startedAt is epoch milliseconds; for example, started 1000
        // and now 1250 gives 250.
        val duration = Instant.now().toEpochMilli() - context.startedAt

        val source = context.properties[InterceptorConstants.SOURCE_PROPERTY_KEY]?.toString() ?: "host"
        val operationDefinition = context.operationDefinition
        // Becomes true once a logger call returns non-null, which skips the later steps.
        var done = false

        if (apiUsageLogger != null) {
            val exception = context.exception
            if (exception != null) {
                // a null result falls through to the regular usage log
                done = apiUsageLogger.error(
                    exception,
                    "",
                    operationDefinition.path,
                    operationDefinition.name,
                    context.response?.body,
                ) != null
            }

            if (!done) {
                done = apiUsageLogger.log(
                    "",
                    operationDefinition.path,
                    context.response?.body,
                    operationDefinition.name,
                    emptyList(),
                    duration,
                    source,
                ) != null
            }
        }

        if (!done) {
            logger.debug { "apiUsage: operation: ${operationDefinition.name}, duration: $duration, source: $source" }
        }

        return Unit
    }

    companion object : KLogging()
}
