/*
 * Produces the context whose handlers end one traced call.
 */
package org.obnelor.impl.tracing.tracer

import io.ol.core.tracing.context.TracingContext
import io.ol.core.tracing.context.TracingOptions

interface Tracer {
    fun trace(tracingOptions: TracingOptions): TracingContext
}
