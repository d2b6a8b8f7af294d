/*
 * Converts RPC requests to wire data and back. serialize builds REQ through prepareRpcData and
 * passes it to the serializer. send delivers that data and returns RES, which deserialize then
 * converts. Both conversions run through tracingExecutor.trace under their own names.
 */
package io.ol.core.rpc.connector

import io.ol.core.rpc.serialize.RpcData
import io.ol.core.rpc.serialize.RpcDeserializeRequest
import io.ol.core.rpc.serialize.RpcDeserializeResult
import io.ol.core.rpc.serialize.RpcDeserializer
import io.ol.core.rpc.serialize.RpcSerializeRequest
import io.ol.core.rpc.serialize.RpcSerializeResult
import io.ol.core.rpc.serialize.RpcSerializer
import io.ol.core.tracing.TracingExecutor
import java.io.Closeable

interface RpcConnector<REQ : RpcData<*>, RES : RpcData<*>> : Closeable {
    val serializer: RpcSerializer<REQ>
    val deserializer: RpcDeserializer<RES>
    val tracingExecutor: TracingExecutor

    fun prepareRpcData(request: RpcSerializeRequest): REQ

    fun serialize(request: RpcSerializeRequest): RpcSerializeResult<REQ> {
        return tracingExecutor.trace("rpc-serialize") {
            val rpcData = prepareRpcData(request)
            serializer.serialize(rpcData, request)
        }
    }

    fun deserialize(request: RpcDeserializeRequest<RES>): RpcDeserializeResult {
        return tracingExecutor.trace("rpc-deserialize") {
            deserializer.deserialize(request)
        }
    }

    /**
     * Callers that omit the timeout pass 0L; each implementation decides what that value means.
     */
    suspend fun send(rpcData: REQ, timeout: Long = 0L): RpcSendResult<RES>

    /**
     * Reports true unless an implementation overrides it.
     */
    fun isConnected(): Boolean = true
}
