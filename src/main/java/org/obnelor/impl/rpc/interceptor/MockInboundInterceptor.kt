/*
 * Answers RPC operations with canned responses from a JSON mock file unless the properties set
 * live mode. The file is read from the classpath once, at construction, and maps operation names
 * to lists of input/output pairs. Each intercept picks one pair, either the first or the one whose
 * input matches the request body, and sets the context response from its output. A missing
 * operation, an empty list or an unmatched input throws.
 */
package org.obnelor.impl.rpc.interceptor

import io.ol.core.rpc.RpcJsonResponse
import io.ol.core.rpc.interceptor.InboundRpcInterceptor
import io.ol.core.rpc.interceptor.RpcInterceptorContext
import io.ol.core.util.json
import kotlinx.serialization.json.JsonObject
import org.obnelor.impl.rpc.properties.RpcMockProperties

class MockInboundInterceptor(private val rpcMockProperties: RpcMockProperties): InboundRpcInterceptor {

    override val order: Int = InterceptorConstants.MOCK_INBOUND_ORDER

    /**
     * Built once at construction. In live mode no file is read, and intercept returns before this
     * empty mock is consulted.
     */
    private val rpcOperationMock = rpcMockProperties.let {
        if (rpcMockProperties.live) {
            return@let RpcOperationMock()
        }
        return@let loadMock(rpcMockProperties.mockFilePath)
    }

    override suspend fun intercept(context: RpcInterceptorContext) {
        if (rpcMockProperties.live) {
            return
        }

        val operationName = context.operationDefinition.name
        val rpcJsonMock = rpcOperationMock.mock[operationName]
            ?: error("Could not find mock for operation $operationName")

        var rpcOutputMock = if (rpcMockProperties.correlateInput) {
            // Request and mock input are compared with line breaks and whitespace removed
            val replaceRegex = Regex("\\R|\\s+")
            val inputString = replaceRegex.replace(context.request.body.encode(), "")
            // The match is an exact text comparison, so key order must agree. When several inputs
            // match, the first one in the list wins.
            rpcJsonMock.firstOrNull {
                val subjectString = replaceRegex.replace(JsonObject(it.input).toString(), "")
                subjectString == inputString
            }?.output
        } else {
            check(rpcJsonMock.isNotEmpty()) {
                "Must supply at least one mock input/output for operation $operationName"
            }
            rpcJsonMock[0].output
        }

        if (rpcOutputMock != null) {
            context.response = RpcJsonResponse(
                statusCode = rpcOutputMock.statusCode,
                body = JsonObject(rpcOutputMock.body).toString().let { io.vertx.core.json.JsonObject(it) }
            )
        } else {
            error("Could not correlate input from mock for operation $operationName")
        }
    }

    /**
     * The leading slash is stripped because class loader resource names are relative. The
     * context class loader sees the application's resources, also inside a packaged jar.
     */
    private fun loadMock(mockFilePath: String) = Thread.currentThread().contextClassLoader
        .getResource(mockFilePath.removePrefix("/"))?.readBytes()?.let {
            // Kotlin's String(ByteArray) decodes the file bytes as UTF-8.
            json.decodeFromString(RpcOperationMock.serializer(), String(it))
        } ?: error("Could not load mock file $mockFilePath")

}
