/*
 * Holds a traced call's options, shared attributes and optional cause, and passes itself to
 * caller-supplied completion or failure callbacks.
 */
package io.ol.core.tracing.context

data class TracingContext(
    val handleMethodCompletion: (TracingContext) -> Unit,
    val handleMethodFailure: (TracingContext) -> Unit,
    val options: TracingOptions,
    val context: MutableMap<String, Any> = mutableMapOf(),
    val cause: Throwable? = null
) {
    fun complete() {
        handleMethodCompletion.invoke(this)
    }
    fun fail(cause: Throwable?) {
        // The callback gets a copy carrying the cause, and this instance keeps its own.
        handleMethodFailure.invoke(this.setCause(cause))
    }
    fun setCause(cause: Throwable?) = copy(cause = cause)
}
