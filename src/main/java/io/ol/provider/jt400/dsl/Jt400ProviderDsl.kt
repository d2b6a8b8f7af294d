/*
 * Builds a Jt400RpcConnectionFactory from project properties, taking every collaborator from an
 * options object that is created from those same properties when the caller passes none.
 */
package io.ol.provider.jt400.dsl

import io.ol.provider.jt400.Jt400RpcConnectionFactory
import io.ol.provider.jt400.properties.OLJt400Properties

/**
 * Creates a [Jt400RpcConnectionFactory].
 *
 */
fun jt400RpcConnectionFactory(
    sdkProperties: OLJt400Properties.ProjectJt400Properties,
    options: Jt400ProviderOptions = Jt400ProviderOptions(sdkProperties)
): Jt400RpcConnectionFactory {
    val vertx = options.vertx
    // Arguments are positional, so their order must match the constructor's parameter order.
    return Jt400RpcConnectionFactory(
        sdkProperties,
        options.serializer,
        options.deserializer,
        vertx,
        options.interceptorChain,
        options.timeoutProperties,
        options.tracingExecutor,
        options.olDebugProperties
    )
}
