/*
 * Builds an MfCicsRpcConnectionFactory from project CICS properties and an options object, passing
 * each option field to the constructor argument of the same name.
 */
package io.ol.provider.mfcicsts.dsl

import io.ol.provider.mfcicsts.MfCicsRpcConnectionFactory
import io.ol.provider.mfcicsts.properties.OLCicsProperties

/**
 * Java callers also get an overload that takes only sdkProperties and uses a new all-default
 * MfCicsProviderOptions, which creates its own Vertx instance.
 */
@JvmOverloads
fun mfCicsRpcConnectionFactory(
    sdkProperties: OLCicsProperties.ProjectCicsProperties,
    options: MfCicsProviderOptions = MfCicsProviderOptions(),
): MfCicsRpcConnectionFactory =
        with(options) {
            MfCicsRpcConnectionFactory(
                sdkProperties = sdkProperties,
                serializer = serializer,
                deserializer = deserializer,
                vertx = vertx,
                requestCustomizer = requestCustomizer,
                tracingExecutor = tracingExecutor,
                interceptorChain = interceptorChain,
                timeoutProperties = timeoutProperties,
                debugProperties = debugProperties,
            )
        }
