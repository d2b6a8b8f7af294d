/*
 * Binds the tracer choice from the "ol.tracing" properties, with no tracing (NONE) when unset.
 */
package org.obnelor.impl.tracing.properties

import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.boot.context.properties.ConstructorBinding

@ConfigurationProperties("ol.tracing")
@ConstructorBinding
data class TracingProperties(
        val tracerType: TracerType = TracerType.NONE
)
