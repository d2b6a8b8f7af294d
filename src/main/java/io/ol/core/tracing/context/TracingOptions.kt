/*
 * Holds a span name together with the time value recorded as started.
 */
package io.ol.core.tracing.context

data class TracingOptions(
    val spanName: String,
    val started: Long
)
