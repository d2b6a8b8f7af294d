/*
 * Returns a context with empty completion and failure handlers, so traced calls are not recorded.
 */
package org.obnelor.impl.tracing.tracer

import io.ol.core.tracing.context.TracingContext
import io.ol.core.tracing.context.TracingOptions

class NoOpTracer : Tracer {
    override fun trace(tracingOptions: TracingOptions): TracingContext {
        return TracingContext({},{}, tracingOptions)
    }
}
