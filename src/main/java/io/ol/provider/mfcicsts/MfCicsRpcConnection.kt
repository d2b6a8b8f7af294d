/*
 * Joins a Vert.x instance, a CICS connector, an interceptor chain and timeout settings into one
 * connection for mainframe RPC data.
 */
package io.ol.provider.mfcicsts

import io.ol.core.properties.TimeoutProperties
import io.ol.core.rpc.RpcConnection
import io.ol.core.rpc.interceptor.RpcInterceptorChain
import io.ol.provider.mf.serialize.MfInputRpcData
import io.ol.provider.mf.serialize.MfOutputRpcData
import io.ol.provider.mfcicsts.connector.AbstractMfCicsRpcConnector
import io.vertx.core.Vertx

/**
 * Adds no members; every behaviour comes from RpcConnection through the four overridden
 * properties.
 */
class MfCicsRpcConnection(
        override val vertx: Vertx,
        override val connector: AbstractMfCicsRpcConnector,
        override val interceptorChain: RpcInterceptorChain,
        override val timeoutProperties: TimeoutProperties
) : RpcConnection<MfInputRpcData, MfOutputRpcData>
