/*
 * Defines an RPC connection contract whose default methods carry a request through a connector on
 * a Vert.x instance. Typed requests become an RpcJsonRequest, go through the JSON invoke, and the
 * returned body fills the operation's output model that matches the status code. The JSON invoke
 * runs inside the interceptor chain: it serializes, picks a timeout, sends, picks an output
 * definition by status code, and deserializes. The sync variants block the calling thread with
 * runBlocking, while the async variants launch on the Vert.x dispatcher and bridge the result into
 * a Future.
 */
package io.ol.core.rpc

import io.ol.core.properties.TimeoutConstants
import io.ol.core.properties.TimeoutProperties
import io.ol.core.rpc.connector.RpcConnector
import io.ol.core.rpc.interceptor.RpcInterceptorChain
import io.ol.core.rpc.serialize.RpcData
import io.ol.core.rpc.serialize.RpcDeserializeRequest
import io.ol.core.rpc.serialize.RpcSerializeRequest
import io.vertx.core.Future
import io.vertx.core.Vertx
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.coroutines.dispatcher
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mu.KLogging
import org.obnelor.core.rpc.RpcEntity

/**
 * RPC connection interface.
 */
interface RpcConnection<REQ : RpcData<*>, RES : RpcData<*>> :
    Closeable {

    val vertx: Vertx
    val connector: RpcConnector<REQ, RES>
    val interceptorChain: RpcInterceptorChain
    /**
     * The per-operation map, keyed by operation name, is consulted only when a request leaves its
     * timeout at TimeoutConstants.DEFAULT_TIMEOUT.
     */
    val timeoutProperties: TimeoutProperties

    /**
     * Invoke RPC synchronously.
     */
    fun <I : RpcEntity> invokeSync(request: RpcRequest<I>): RpcResponse =
        runBlocking { invoke(request) }

    /**
     * Invoke RPC synchronously.
     */
    fun <I : RpcEntity> invokeSync(request: RpcJsonRequest): RpcJsonResponse =
        runBlocking { invoke(request) }

    /**
     * Invoke RPC.
     */
    suspend fun <I : RpcEntity> invoke(request: RpcRequest<I>): RpcResponse {
        // Headers, properties and timeout are copied unchanged from the typed request, so timeout
        // selection in the JSON invoke applies equally to typed calls.
        val operation = request.operation
        val data = operation.input
        val jsonRequest = RpcJsonRequest(
            operationDefinition = operation.operationDefinition(),
            body = data.toJsonObject(),
            headers = request.headers,
            properties = request.properties,
            timeout = request.timeout,
        )
        val rpcJsonResponse =
            invoke(jsonRequest)
        val statusCode = rpcJsonResponse.statusCode
        // As on the JSON path, the BACKWARD_COMPATIBLE_STATUS_CODE entry serves a status code
        // without an entry of its own.
        val output =
            operation.outputMap[statusCode]
                ?: operation.outputMap[BACKWARD_COMPATIBLE_STATUS_CODE]
                ?: error("Could not find output model with status code $statusCode in operation ${operation.operationDefinition().name}")
        // The model filled here is the instance stored in the operation's outputMap, so it is
        // populated in place rather than freshly created.
        output.populateFromJson(rpcJsonResponse.body)
        return RpcResponse(statusCode, output, rpcJsonResponse.headers, rpcJsonResponse.properties)
    }

    /**
     * Invoke RPC asynchronously
     * @param request request
     * @return future response
     */
    fun <I : RpcEntity> invokeAsync(request: RpcRequest<I>): Future<RpcResponse> =
        Future.future { promise ->
            CoroutineScope(vertx.dispatcher()).launch {
                // If invoke throws, the launched job completes exceptionally and the completion
                // handler below fails the promise; on success the handler receives null and does
                // nothing.
                promise.complete(invoke(request))
            }.invokeOnCompletion {
                if (it != null) promise.fail(it)
            }
        }

    /**
     * Invoke RPC.
     * @param request request
     * @return response
     */
    suspend fun invoke(request: RpcJsonRequest): RpcJsonResponse =
        interceptorChain.invoke(request.operationDefinition, request) {
            val body = request.body
            logger.debug { "Request body:${System.lineSeparator()}${body.encodePrettily()}" }
            val operationDefinition = request.operationDefinition
            // The same body object is passed as both input and rootObject, so the serializer sees
            // the request root as the current object.
            val requestData = connector.serialize(
                RpcSerializeRequest(
                    headers = request.headers,
                    properties = request.properties,
                    input = body,
                    operationDefinition = operationDefinition,
                    rootObject = body,
                ),
            )
            // An explicit request timeout wins; otherwise use the configured per-operation one, then the definition's
            val timeout =
                if (request.timeout != TimeoutConstants.DEFAULT_TIMEOUT) {
                    // Any value other than DEFAULT_TIMEOUT counts as explicit, e.g. a request
                    // timeout of 5000 is used even if the properties map has an entry for this
                    // operation.
                    request.timeout
                } else {
                    if (timeoutProperties.operation.containsKey(operationDefinition.name)) {
                        // A key that is present but mapped to null yields DEFAULT_TIMEOUT, not the
                        // definition's timeout.
                        timeoutProperties.operation[operationDefinition.name] ?: TimeoutConstants.DEFAULT_TIMEOUT
                    } else {
                        operationDefinition.timeout
                    }
                }
            val result =
                connector.send(requestData.body, timeout)
            val resultStatusCode = result.statusCode
            val outputOperationName = operationDefinition.name
            // A status code without its own entry, e.g. 404, uses the entry under -1; if neither
            // exists, error throws IllegalStateException, which leaves the interceptor chain and
            // reaches the caller or the failed Future.
            val outputEntityDefinition =
                operationDefinition.outputEntityDefinitionMap[resultStatusCode]
                    ?: operationDefinition.outputEntityDefinitionMap[BACKWARD_COMPATIBLE_STATUS_CODE]
                    ?: error("Could not find output definition for status code $resultStatusCode in operation $outputOperationName")
            // A fresh empty JsonObject is handed in as the result for each call, so deserialized
            // output never carries over between invocations.
            val deserializedResult = connector.deserialize(
                RpcDeserializeRequest(
                    headers = result.headers,
                    properties = result.properties,
                    body = result.body,
                    classDefinition = outputEntityDefinition,
                    result = JsonObject(),
                    operationDefinition = operationDefinition,
                ),
            )
            val resultBody = deserializedResult.body
            logger.debug { "Result body:${System.lineSeparator()}${resultBody.encodePrettily()}" }
            // The response carries the headers and properties of the raw send result, not those of
            // the deserialized result.
            RpcJsonResponse(resultStatusCode, resultBody, result.headers, result.properties)
        }

    /**
     * Invoke RPC asynchronously
     * @param request request
     * @return future response
     */
    fun invokeAsync(request: RpcJsonRequest): Future<RpcJsonResponse> =
        Future.future { promise ->
            CoroutineScope(vertx.dispatcher()).launch {
                promise.complete(invoke(request))
            }.invokeOnCompletion {
                if (it != null) promise.fail(it)
            }
        }

    override fun close() {
        connector.close()
    }

    /**
     * Check if connection is open
     */
    fun isConnected(): Boolean = connector.isConnected()

    companion object : KLogging() {
        // -1 acts as the catch-all key in both the outputMap and the outputEntityDefinitionMap
        // lookups.
        const val BACKWARD_COMPATIBLE_STATUS_CODE = -1
    }
}
