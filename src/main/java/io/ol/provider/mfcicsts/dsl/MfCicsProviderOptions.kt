/*
 * Gathers the collaborators that a CICS connection factory needs, such as the Vert.x instance,
 * serializers, request customizer, tracing, interceptors and timeout and debug settings. Each one
 * has a default, so callers override only what differs.
 */
package io.ol.provider.mfcicsts.dsl

import io.ol.core.properties.TimeoutProperties
import io.ol.core.rpc.interceptor.RpcInterceptorChain
import io.ol.core.rpc.serialize.DynamicFieldFunctionsRegistry
import io.ol.impl.common.properties.OLDebugProperties
import io.ol.provider.mf.serialize.MfRpcDeserializer
import io.ol.provider.mf.serialize.MfRpcSerializer
import io.ol.provider.mfcicsts.customizer.CicsHttpRequestCustomizer
import io.ol.provider.mfcicsts.customizer.DefaultCicsHttpRequestCustomizer
import io.vertx.core.Vertx

import org.obnelor.impl.tracing.TracingExecutorImpl
import org.obnelor.impl.tracing.tracer.NoOpTracer
import org.obnelor.utils.mf.utils.MFConverterUtil

/**
 * Defaults are evaluated in parameter order, so the default serializer and deserializer share
 * whichever mfConverterUtil and registry this instance received. If a serializer is passed in,
 * those two values are not used for it. Each instance that keeps the default vertx creates its own
 * Vertx.
 */
class MfCicsProviderOptions(
    val vertx: Vertx = Vertx.vertx(),
    private val mfConverterUtil: MFConverterUtil = MFConverterUtil(),
    private val dynamicFieldFunctionsRegistry: DynamicFieldFunctionsRegistry = DynamicFieldFunctionsRegistry(),
    val tracingExecutor: TracingExecutorImpl = TracingExecutorImpl(NoOpTracer()),
    val serializer: MfRpcSerializer = MfRpcSerializer(mfConverterUtil, dynamicFieldFunctionsRegistry),
    val deserializer: MfRpcDeserializer = MfRpcDeserializer(mfConverterUtil, dynamicFieldFunctionsRegistry),
    val requestCustomizer: CicsHttpRequestCustomizer = DefaultCicsHttpRequestCustomizer(),
    val interceptorChain: RpcInterceptorChain = RpcInterceptorChain(),
    val debugProperties: OLDebugProperties = OLDebugProperties(),
    val timeoutProperties: TimeoutProperties = TimeoutProperties()
)
