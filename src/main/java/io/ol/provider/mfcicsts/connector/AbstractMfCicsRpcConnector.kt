/*
 * Base class for CICS RPC connectors that holds the serializer and deserializer. It starts each
 * serialization with a new empty buffer tied to the request's operation definition, and its close
 * releases nothing.
 */
package io.ol.provider.mfcicsts.connector

import io.ol.core.rpc.connector.RpcConnector
import io.ol.core.rpc.serialize.RpcDeserializeRequest
import io.ol.core.rpc.serialize.RpcDeserializeResult
import io.ol.core.rpc.serialize.RpcDeserializer
import io.ol.core.rpc.serialize.RpcSerializeRequest
import io.ol.core.rpc.serialize.RpcSerializeResult
import io.ol.core.rpc.serialize.RpcSerializer
import io.ol.provider.mf.serialize.MfInputRpcData
import io.ol.provider.mf.serialize.MfOutputRpcData
import io.vertx.core.buffer.Buffer

abstract class AbstractMfCicsRpcConnector(
    override val serializer: RpcSerializer<MfInputRpcData>,
    override val deserializer: RpcDeserializer<MfOutputRpcData>
) :
    RpcConnector<MfInputRpcData, MfOutputRpcData> {

    override fun prepareRpcData(request: RpcSerializeRequest): MfInputRpcData {
        // MfCicsRpcConnector.send later reads this buffer as rpcData.body and appends it after the
        // CICS header.
        return MfInputRpcData(Buffer.buffer(), request.operationDefinition)
    }

    override fun close() {
        // nothing to do
    }
}
