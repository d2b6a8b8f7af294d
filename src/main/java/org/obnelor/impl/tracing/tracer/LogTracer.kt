/*
 * Traces a call by logging its outcome and duration instead of reporting spans. trace returns a
 * context whose handlers write an info line on completion or an error line with the exception
 * message on failure.
 */
package org.obnelor.impl.tracing.tracer

import io.ol.core.tracing.context.TracingContext
import io.ol.core.tracing.context.TracingOptions
import mu.KLogging

class LogTracer : Tracer {

    companion object : KLogging()

    override fun trace(tracingOptions: TracingOptions): TracingContext {

        /**
         * Both handlers measure elapsed time when they run, from the start time in the options.
         * For example, a call started at 1000 ms that completes at 1250 ms logs 250 ms.
         */
        val tracingContext = TracingContext(
                handleMethodCompletion = { context ->
                    val took = System.currentTimeMillis() - tracingOptions.started
                    logger.info("Span with name {} completed successfully in {} ms", tracingOptions.spanName, took)
                },
                handleMethodFailure = { context ->

                    val exception = context.cause
                    val took = System.currentTimeMillis() - tracingOptions.started

                    logger.error(
                            "Span with name {} completed with error in {} ms. exception: {}",
                            tracingOptions.spanName,
                            took,
                            exception?.message
                    )
                },
                options = tracingOptions
        )

        return tracingContext

    }

}
