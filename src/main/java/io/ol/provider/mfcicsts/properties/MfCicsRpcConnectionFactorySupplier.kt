/*
 * Supplies a connection factory for one project key, built from that project's CICS properties and
 * from beans looked up in the Spring context. The serializer and deserializer are found by names
 * prefixed with the key. Vertx, the request customizer, tracing executor, interceptor chain,
 * timeout and debug properties are found by type alone, so every project key shares them.
 */
package io.ol.provider.mfcicsts.properties

import io.ol.core.properties.TimeoutProperties
import io.ol.core.rpc.interceptor.RpcInterceptorChain
import io.ol.impl.common.properties.OLDebugProperties
import io.ol.provider.mf.serialize.MfRpcDeserializer
import io.ol.provider.mf.serialize.MfRpcSerializer
import io.ol.provider.mfcicsts.MfCicsRpcConnectionFactory
import io.ol.provider.mfcicsts.customizer.CicsHttpRequestCustomizer
import io.vertx.core.Vertx

import java.util.function.Supplier

import org.obnelor.impl.tracing.TracingExecutorImpl
import org.springframework.beans.factory.getBean
import org.springframework.context.support.GenericApplicationContext

/**
 * Supplies the [MfCicsRpcConnectionFactory] bean registered by [OLCicsProperties] for one project key,
 * wiring the serializer and deserializer beans registered under that key.
 */
class MfCicsRpcConnectionFactorySupplier(
    private val context: GenericApplicationContext,
    private val orchestratedKey: String,
    private val sdkProperties: OLCicsProperties.ProjectCicsProperties,
) : Supplier<MfCicsRpcConnectionFactory> {
    override fun get(): MfCicsRpcConnectionFactory {
        // Lookups run on each get(), not at construction, so the key-named beans must already be
        // registered; a missing name, or no single bean of a type, makes getBean throw. For key
        // "billing", the names are "billingRpcSerializer" and "billingRpcDeserializerSuffix".
        return MfCicsRpcConnectionFactory(
            sdkProperties,
            context.getBean<MfRpcSerializer>("${orchestratedKey}RpcSerializer"),
            context.getBean<MfRpcDeserializer>("${orchestratedKey}RpcDeserializerSuffix"),
            context.getBean<Vertx>(),
            context.getBean<CicsHttpRequestCustomizer>(),
            context.getBean<TracingExecutorImpl>(),
            context.getBean<RpcInterceptorChain>(),
            context.getBean<TimeoutProperties>(),
            context.getBean<OLDebugProperties>(),
        )
    }
}
