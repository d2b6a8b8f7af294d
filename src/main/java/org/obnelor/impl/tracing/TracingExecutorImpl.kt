package org.obnelor.impl.tracing

import io.ol.core.tracing.TracingExecutor
import io.ol.core.tracing.context.TracingContext
import io.ol.core.tracing.context.TracingOptions
import org.obnelor.impl.tracing.tracer.Tracer

/**
 * Wraps a block in a tracing context that is always resolved by complete on success or fail on an
 * Exception.
 */
class TracingExecutorImpl(private val tracer: Tracer) : TracingExecutor {

    override fun <T> trace(name: String, block: () -> T): T {

        // Created before the block runs, so the recorded start time covers the whole block.
        val context = getTracingContext(name)

        return try {
            val result = block()

            context.complete()

            result
        } catch (e: Exception) {
            context.fail(e)
            // The exception is recorded and then rethrown unchanged to the caller.
            throw e
        }
    }

    override suspend fun <T> traceAwait(name: String, block: suspend () -> T): T {
        val context = getTracingContext(name)
        // A thread's span scope cannot follow a block that suspends, so it is closed here, on the
        // thread that opened it; the span itself is still ended by complete or fail.
        (context.context.remove("spanInScope") as? java.io.Closeable)?.close()
        return try {
            val result = block()
            context.complete()
            result

        } catch (e: Exception) {
            context.fail(e)
            throw e
        }
    }

    /**
     * Declares the exception for Java callers.
     */
    @Throws(Exception::class)
    override fun <T> traceThrowable(name: String, block: () -> T): T = trace(name, block)

    private fun getTracingContext(name: String): TracingContext {
        // Wall-clock milliseconds; tracers subtract this from a later reading.
        val started = System.currentTimeMillis()
        val options = TracingOptions(name, started)
        return tracer.trace(options)
    }

}
