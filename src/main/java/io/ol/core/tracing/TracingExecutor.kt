/*
 * Declares ways to run plain, suspending or exception-declaring blocks under a trace name.
 */
package io.ol.core.tracing

interface TracingExecutor {
    fun <T> trace(name: String, block: () -> T): T

    suspend fun <T> traceAwait(name: String, block: suspend () -> T): T

    @Throws(Exception::class)
    fun <T> traceThrowable(name: String, block: () -> T): T
}
