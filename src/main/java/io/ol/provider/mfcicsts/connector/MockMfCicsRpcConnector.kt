/*
 * Answers CICS RPC calls from preset hex replies instead of contacting a host, looked up by
 * program name. It returns status 200 with the decoded bytes as output data, which then go through
 * the usual deserializer.
 */
package io.ol.provider.mfcicsts.connector

import io.ol.core.rpc.connector.RpcSendResult
import io.ol.core.tracing.TracingExecutor
import io.ol.provider.mf.serialize.MfInputRpcData
import io.ol.provider.mf.serialize.MfOutputRpcData
import io.ol.provider.mf.serialize.MfRpcDeserializer
import io.ol.provider.mf.serialize.MfRpcSerializer
import io.ol.provider.mfcicsts.connector.mock.MfCicsMockProvider
import io.ol.provider.mfcicsts.properties.CicsProperties
import io.vertx.core.buffer.Buffer
import org.apache.commons.codec.binary.Hex

/**
 * Replies without a host: the reply payload (without CICS header) is the hex string kept in
 * [MfCicsMockProvider.provider] under the program name (operation path).
 */
class MockMfCicsRpcConnector(
    val sdkProperties: CicsProperties,
    serializer: MfRpcSerializer,
    deserializer: MfRpcDeserializer,
    override val tracingExecutor: TracingExecutor
) : AbstractMfCicsRpcConnector(serializer, deserializer) {

    override suspend fun send(rpcData: MfInputRpcData, timeout: Long): RpcSendResult<MfOutputRpcData> {
        val program = rpcData.operationDefinition.path
        // A program without a preset reply throws IllegalStateException. The timeout has no effect
        // here.
        val reply = MfCicsMockProvider.provider[program] ?: error("No mock reply for program $program")
        // Hex.decodeHex throws DecoderException on odd-length input or non-hex characters.
        return RpcSendResult(statusCode = 200, body = MfOutputRpcData(Buffer.buffer(Hex.decodeHex(reply))))
    }
}
