/*
 * Creates CICS RPC connections whose connector is picked by the configured connector type. HTTP
 * gets a real connector that uses Vert.x, the request customizer, tracing and a debug wrapper.
 * MOCK gets a connector that only needs the properties, serializers and tracing. Each call builds
 * a new connector and connection, and the connection is given the shared interceptor chain and
 * timeouts.
 */
package io.ol.provider.mfcicsts

import io.ol.core.properties.TimeoutProperties
import io.ol.core.rpc.RpcConnectionFactory
import io.ol.core.rpc.interceptor.RpcInterceptorChain
import io.ol.impl.common.properties.OLDebugProperties
import io.ol.provider.mf.serialize.MfRpcDeserializer
import io.ol.provider.mf.serialize.MfRpcSerializer
import io.ol.provider.mfcicsts.connector.AbstractMfCicsRpcConnector
import io.ol.provider.mfcicsts.connector.MfCicsRpcConnector
import io.ol.provider.mfcicsts.connector.MockMfCicsRpcConnector
import io.ol.provider.mfcicsts.customizer.CicsHttpRequestCustomizer
import io.ol.provider.mfcicsts.properties.OLCicsProperties
import io.vertx.core.Vertx

import org.obnelor.impl.debug.InternalDebugWrapper
import org.obnelor.impl.tracing.TracingExecutorImpl

class MfCicsRpcConnectionFactory(
        val sdkProperties: OLCicsProperties.ProjectCicsProperties,
        val serializer: MfRpcSerializer,
        val deserializer: MfRpcDeserializer,
        private val vertx: Vertx,
        private val requestCustomizer: CicsHttpRequestCustomizer,
        private val tracingExecutor: TracingExecutorImpl,
        private val interceptorChain: RpcInterceptorChain,
        private val timeoutProperties: TimeoutProperties,
        private val debugProperties: OLDebugProperties
) : RpcConnectionFactory<MfCicsRpcConnection> {

    /**
     * The connector type is read on each call, so a change in the properties shows up in the next
     * connection.
     */
    override fun getConnection(): MfCicsRpcConnection {
        val connectorType = sdkProperties.connectorType
        // The when is exhaustive over both enum values, so there is no else branch.
        val connector: AbstractMfCicsRpcConnector = when (connectorType) {
            ConnectorType.HTTP -> MfCicsRpcConnector(serializer, deserializer, sdkProperties, vertx,
                    requestCustomizer, tracingExecutor, InternalDebugWrapper(debugProperties))
            // The mock connector receives no Vert.x instance, request customizer or debug wrapper.
            ConnectorType.MOCK -> MockMfCicsRpcConnector(sdkProperties, serializer, deserializer, tracingExecutor)
        }
        return MfCicsRpcConnection(vertx, connector, interceptorChain, timeoutProperties)
    }

    /**
     * Ignores the credentials and returns the same kind of connection as the no-argument call.
     */
    override fun getConnection(user: String, password: String): MfCicsRpcConnection {
        return getConnection()
    }
}
