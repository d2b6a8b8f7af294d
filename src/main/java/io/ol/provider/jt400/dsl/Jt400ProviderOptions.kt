/*
 * Bundles the collaborators a JT400 connection factory needs, each with a default. By default, the
 * serializer and deserializer are built from the same project properties and share one
 * dynamic-field function registry, and tracing uses a no-op tracer.
 */
package io.ol.provider.jt400.dsl

import io.ol.core.properties.TimeoutProperties
import io.ol.core.rpc.interceptor.RpcInterceptorChain
import io.ol.core.rpc.serialize.DynamicFieldFunctionsRegistry
import io.ol.impl.common.properties.OLDebugProperties
import io.ol.provider.jt400.properties.OLJt400Properties
import io.ol.provider.jt400.serialize.Jt400RpcDeserializer
import io.ol.provider.jt400.serialize.Jt400RpcSerializer
import io.vertx.core.Vertx
import org.obnelor.impl.tracing.TracingExecutorImpl
import org.obnelor.impl.tracing.tracer.NoOpTracer

/**
 * Defaults are evaluated left to right, so a supplied registry reaches the default serializer and
 * deserializer. A directly supplied serializer skips the registry. The default Vertx.vertx()
 * starts a new instance for each options object.
 */
class Jt400ProviderOptions(
    val sdkProperties: OLJt400Properties.ProjectJt400Properties,
    val vertx: Vertx = Vertx.vertx(),
    private val dynamicFieldFunctionsRegistry: DynamicFieldFunctionsRegistry = DynamicFieldFunctionsRegistry(),
    val serializer: Jt400RpcSerializer = Jt400RpcSerializer(sdkProperties, dynamicFieldFunctionsRegistry),
    val deserializer: Jt400RpcDeserializer = Jt400RpcDeserializer(sdkProperties, dynamicFieldFunctionsRegistry),
    val interceptorChain: RpcInterceptorChain = RpcInterceptorChain(),
    val olDebugProperties: OLDebugProperties = OLDebugProperties(),
    val timeoutProperties: TimeoutProperties = TimeoutProperties(),
    val tracingExecutor: TracingExecutorImpl = TracingExecutorImpl(NoOpTracer()),
)
