/*
 * Bundles the Vert.x instance, connector, interceptor chain and timeouts an RPC connection needs,
 * and exposes the AS400 object as a public field for callers that need the session.
 */
package io.ol.provider.jt400

import com.ibm.as400.access.AS400
import io.ol.core.properties.TimeoutProperties
import io.ol.core.rpc.RpcConnection
import io.ol.core.rpc.interceptor.RpcInterceptorChain
import io.ol.provider.jt400.connector.Jt400RpcConnector
import io.ol.provider.jt400.serialize.Jt400InputRpcData
import io.ol.provider.jt400.serialize.Jt400OutputRpcData
import io.vertx.core.Vertx

class Jt400RpcConnection(
    override val vertx: Vertx,
    override val connector: Jt400RpcConnector,
    override val interceptorChain: RpcInterceptorChain,
    override val timeoutProperties: TimeoutProperties,
    val as400: AS400
) : RpcConnection<Jt400InputRpcData, Jt400OutputRpcData>
